/*
 * Drives the gallery picker and the image upload screen under Robolectric, against LocalServer and
 * a media store filled through MediaStoreProvider. Each test adds PNG files with image, opens the
 * screen through the same helpers the app calls, waits by idling the local server, and then taps
 * rows that row scrolls into view. It then reads the grid, the folder popup, the bottom strip,
 * started intents or activity results. Storage permissions are granted or denied on the
 * application before the picker starts, because the picker asks for them when they are missing.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.NavigationHelper;

import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.model.web.UploadImage;
import com.soldalin.intmpa.ui.module.UploadImagesActivity;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.intmpa.ui.module.video.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.yanzhenjie.permission.PermissionActivity;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    static {
        // Runs once when the class loads, before any test or setUp.
        LocalServer.start();
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        // The upload tests go through this sign-in; the refused upload replaces it with a stale
        // token.
        LocalServer.signIn("gallery-user");
    }

    private File image(String name, String bucket, long addedSeconds) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap; the upload test checks that these dimensions come back from the
            // server.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // addedSeconds sets each photo's day group and its place in the grid, newest first.
        MediaStoreProvider.add(file, "image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, bucket, addedSeconds, 0);
        return file;
    }

    private static GalleryPickActivity openPicker() {
        // Granted before the picker starts, so it reads the media without asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return openPickerAsked();
    }

    /** Opens the picker as the home screen does for a template. */
    private static GalleryPickActivity openPickerAsked() {
        Activity home = Robolectric.setupActivity(Activity.class);
        // Returns true when it started the picker; openStarted builds the picker from that intent.
        assertTrue(NavigationHelper.openImagePickerWithTemplate(home, null, new ArrayList<>(), true, null));
        return openStarted(home);
    }

    /** Opens the picker that an activity started and waits for its grid. */
    private static GalleryPickActivity openStarted(Activity home) {
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        GalleryPickActivity picker = Robolectric.buildActivity(GalleryPickActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        // The grid fills after start, so this idles up to 200 rounds until it holds at least two
        // items. It returns after the rounds even if the grid never gets there.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() < 2); i++) {
            LocalServer.idle(20);
        }
        return picker;
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        LocalServer.idle(0);
        // Without the scroll and idle the holder is not bound, and
        // findViewHolderForAdapterPosition returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView grid, int position) {
        HomeTest.tap(row(grid, position));
    }

    @Test
    public void foldersAndADateGroupedGridListTheDevicesPhotosAndSubmitKeepsTheOrder() throws IOException {
        // A day in seconds: a and b are 60 seconds apart on one day, and c is ten days earlier.
        long day = 86400;
        File a = image("a.png", "Camera", 20 * day);
        File b = image("b.png", "Camera", 20 * day + 60);
        File c = image("c.png", "Screenshots", 10 * day);
        GalleryPickActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        // Newest first: a day header, b, a, another day's header, c (the strip's spacer header
        // first).
        assertEquals(6, grid.getAdapter().getItemCount());

        HomeTest.tap(picker.findViewById(R.id.title_center));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView folders = popup.getContentView().findViewById(R.id.rvList);
        // "All" plus one row for each bucket.
        assertEquals(3, folders.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) row(folders, i).findViewById(R.id.tvFolderName)).getText().toString());
        }
        assertEquals(Arrays.asList("All", "Camera", "Screenshots"), names);
        popup.dismiss();

        // Positions are 0 spacer, 1 header, 2 b, 3 a, 4 header and 5 c. Tapping 5 and then 2
        // selects c and then b, and the submitted paths keep that tap order, not the grid's.
        tap(grid, 5);
        tap(grid, 2);
        HomeTest.tap(picker.findViewById(R.id.tvPhotoNum));
        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(c.getAbsolutePath(), b.getAbsolutePath()), next.getStringArrayListExtra("path"));
    }

    @Test
    public void theSelectionStopsAtFifteen() throws IOException {
        for (int i = 0; i < 16; i++) {
            // Sixteen photos added within seconds of each other share one day, so they fill
            // positions 2 to 17 after the spacer and header.
            image("p" + i + ".png", "Camera", 1000 + i);
        }
        GalleryPickActivity picker = openPicker();
        RecyclerView grid = picker.findViewById(R.id.recycleView);
        // Sixteen taps; the one past the limit leaves the strip at 15 and shows the tip.
        for (int position = 2; position < 18; position++) {
            tap(grid, position);
        }
        RecyclerView strip = picker.findViewById(R.id.rvBottomView);
        assertEquals(15, strip.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tvVipTip).getVisibility());
    }

    @Test
    public void withTheCameraWantedTheAllAlbumStartsWithTheCaptureTile() throws IOException {
        image("a.png", "Camera", 1000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The camera feature, together with setShowCamera(true), adds the capture tile.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity home = Robolectric.setupActivity(Activity.class);
        assertTrue(GalleryConfig.create().setUiType(GalleryConfig.UI_MULTI).setMaxNum(15).setShowCamera(true).start(home, 0));
        RecyclerView grid = openStarted(home).findViewById(R.id.recycleView);
        // Today's header and the capture tile, then the photo's day header and the photo.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void aRefusedStoragePermissionShowsThePrompt() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        GalleryPickActivity picker = openPickerAsked();
        Intent ask = Shadows.shadowOf(picker).getNextStartedActivity();
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Request code 1 with both permissions refused, as when the user declines the system
        // dialog.
        asking.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The library answers after a short delay on the main thread.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        TextView message = prompt.findViewById(R.id.tvContent);
        // The prompt's message must be the storage refusal string.
        assertEquals(picker.getString(R.string.permission_sd_no), message.getText().toString());
    }

    private static UploadImagesActivity upload(UploadImage upload) {
        Activity web = Robolectric.setupActivity(Activity.class);
        NavigationHelper.openUploadImages(web, upload, 9090);
        Intent intent = Shadows.shadowOf(web).getNextStartedActivity();
        UploadImagesActivity uploading = Robolectric.buildActivity(UploadImagesActivity.class, intent).setup().get();
        // Up to 300 rounds until the screen finishes; the refused-upload test checks isFinishing
        // to tell a finished upload from rounds that ran out.
        for (int i = 0; i < 300 && !uploading.isFinishing(); i++) {
            LocalServer.idle(20);
        }
        return uploading;
    }

    @Test
    public void anUploadOfTwoImagesReachesTheServerAndReturnsTheirUrlsAndSizes() throws Exception {
        UploadImage upload = new UploadImage();
        upload.imgsIds = new ArrayList<>(Arrays.asList(image("u1.png", "Camera", 1).getAbsolutePath(),
                image("u2.png", "Camera", 2).getAbsolutePath()));
        UploadImagesActivity uploading = upload(upload);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(uploading).getResultCode());
        GalleryEvent event = (GalleryEvent) Shadows.shadowOf(uploading).getResultIntent().getSerializableExtra(UploadImagesPresent.KEY_DATA);
        assertEquals(2, event.data.size());
        // The second image's entry reports the 40 by 30 bitmap that image writes.
        assertEquals(40, event.mSeniors.get(1).width);
        assertEquals(30, event.mSeniors.get(1).height);
        byte[] stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(event.data.get(0)).build()).execute().body().bytes();
        // The first returned URL serves exactly the uploaded file's bytes.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(upload.imgsIds.get(0)).toPath()), stored);
    }

    @Test
    public void anUploadTheServerRefusesEndsCancelled() throws Exception {
        // A sign-in the server no longer knows.
        app.manager.UserSession.getInstance().logout();
        // The logout and stale token make the server refuse the upload request.
        app.util.ApiClient.getInstance().setLoginParams(java.util.Collections.singletonMap("token", "stale"));
        UploadImage upload = new UploadImage();
        upload.imgsIds = new ArrayList<>(Arrays.asList(image("r1.png", "Camera", 1).getAbsolutePath()));
        UploadImagesActivity uploading = upload(upload);
        assertTrue(uploading.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(uploading).getResultCode());
    }
}
