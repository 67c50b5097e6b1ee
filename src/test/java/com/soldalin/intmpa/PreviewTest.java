/*
 * Exercises the video preview and its edit, music and publish screens with shadowed media player,
 * extractor, codec, EGL and muxer classes. Most tests sign in, load the app config and a
 * template's default theme from the local server, write small JPEGs and open PreviewActivity as
 * the picker does, waiting until LayersManager has layers. The checks read the shared
 * LayersManager singleton's clips and slots, which the preview fills and which close releases by
 * destroying the screen after each test. The export test runs the host's ffmpeg and ffprobe and
 * compares files fetched back from the server with the local ones.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.content.Intent;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.manager.AppConfigStore;
import app.util.PreferenceStore;
import app.video.layers.CacheManager;
import app.video.layers.LayersManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.LayerDetail;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.VideoTemplate;
import com.soldalin.intmpa.ui.module.music.MusicTabFragment;
import com.soldalin.intmpa.ui.module.video.EditSubtitleActivity;
import com.soldalin.intmpa.ui.module.video.PublishActivity;
import com.soldalin.intmpa.ui.module.video.SceneEditActivity;
import com.soldalin.intmpa.ui.module.video.ThemeFragment;
import com.soldalin.intmpa.model.event.GalleryEvent;
import com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.video.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SizedMediaPlayer.class, ProbingMediaExtractor.class, DeviceEncoder.Codec.class, DeviceEncoder.Egl.class,
        DeviceEncoder.EglExt.class, DeviceEncoder.Muxer.class})
public class PreviewTest {
    static {
        // Sets the server's base URL property before any test in this class opens a screen.
        LocalServer.start();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // Each test sets it, through preview or directly, because close destroys it unconditionally.
    private ActivityController<PreviewActivity> screen;

    @Before
    public void playableMedia() {
        // Runs before every test, ahead of any activity that plays or encodes media.
        SizedMediaPlayer.install();
        DeviceEncoder.install();
    }

    // Only the save test opens the publish screen; otherwise it stays null and close skips it.
    private ActivityController<PublishActivity> publishScreen;

    @After
    public void close() {
        if (publishScreen != null) {
            // An export still converting would outlive the test.
            if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
            // The publish screen is torn down before the preview, the reverse of the order they
            // were opened.
            publishScreen.pause().stop().destroy();
        }
        // Leaving the preview releases the session's layers.
        screen.pause().stop().destroy();
    }

    private String photo(String name) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every photo is the same blank 80 by 60 JPEG, so tests tell photos apart by file name
            // only.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the preview as the picker does, with photos and a downloaded template. */
    private PreviewActivity preview(String typeId, String templateId, String... photos) throws IOException {
        // Each call signs in a new numbered user, since signIn appends a running count to the
        // name.
        LocalServer.signIn("preview-user");
        // The app config the app keeps from its start.
        LocalServer.await(AppConfigStore.getInstance().loadAppConfig(TemplatesTest.repository()));
        VideoTemplate template = TemplatesTest.template(typeId, templateId);
        // The template's default theme must be cached before the preview opens; assertNoErrors
        // fails the test if loading it errored.
        LocalServer.await(CacheManager.getInstance().loadTheme(TemplatesTest.repository(), template.getDefVideoTheme(), false, null)).assertNoErrors();
        ArrayList<String> paths = new ArrayList<>();
        // Files are created under the given names in the temporary folder, which the slot checks
        // match on.
        for (String p : photos) paths.add(photo(p));
        Intent intent = new Intent().putExtras(PreviewActivity.createArguments(paths, template));
        screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        // Layers appear once rendering ends; up to 500 rounds of 20 ms, about 10 s.
        for (int i = 0; i < 500 && LayersManager.getInstance().getLayers() == null; i++) {
            LocalServer.idle(20);
        }
        return screen.get();
    }

    // Returns the first image of the clip's first "dragon" layer, the slot that holds the user's
    // photo; a clip without one fails with its index.
    private static ImageDetail slot(int clip) {
        for (LayerDetail layer : LayersManager.getInstance().getClipDetails().get(clip).getLayerDetails()) {
            if (layer.isType("dragon")) return layer.getDragonData().getImageDetails().get(0);
        }
        throw new AssertionError(clip);
    }

    @Test
    public void photosAndATemplateGiveClipsRenderedSlotsAndMusic() throws IOException {
        preview("t1", "v1", "a.jpg", "b.jpg", "c.jpg");
        LayersManager layers = LayersManager.getInstance();
        // One clip of the loop per photo.
        assertEquals(3, layers.getClipDetails().size());
        for (int clip = 0; clip < 3; clip++) {
            // "abc".charAt(clip) gives a, b and c for clips 0, 1 and 2, so each clip holds its
            // photo in the given order.
            assertTrue(slot(clip).getUserImagePath().endsWith("abc".charAt(clip) + ".jpg"));
            // An existing final local file shows the slot was rendered.
            assertTrue(new File(slot(clip).getFinalLocalPath()).isFile());
        }
        // The music layer is the last in the layer list.
        assertTrue(layers.getLayers().get(layers.getLayers().size() - 1) instanceof MusicLayerControl);
    }

    @Test
    public void playStartsTheClockAndTheTimeLabelMovesAndTheThemeStripKeepsItsCountAcrossAResumeAndAddedPhotosPlayByThemselves() throws IOException {
        PreviewActivity preview = preview("t1", "v1", "a.jpg", "b.jpg");
        TextView time = preview.findViewById(R.id.tvCurrentTime);
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        // idleFor moves the looper's clock 1.2 s, so playback updates move the label off "00:00".
        looper.idleFor(java.time.Duration.ofMillis(1200));
        assertNotEquals("00:00", time.getText().toString());
        // The play button pauses: the label stays.
        HomeTest.tap(preview.findViewById(R.id.ivPlay));
        String paused = time.getText().toString();
        looper.idleFor(java.time.Duration.ofMillis(600));
        // Over 600 ms of looper time the paused label must not change.
        assertEquals(paused, time.getText().toString());

        ThemeFragment strip = null;
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThemeFragment) strip = (ThemeFragment) f;
        }
        int count = strip.getPresenter().getItems().size();
        // Two pause and resume rounds must leave the theme strip's item count as it was.
        screen.pause().resume();
        screen.pause().resume();
        LocalServer.idle(100);
        assertEquals(count, strip.getPresenter().getItems().size());

        // Photos added from the Edit tab play by themselves once rendered, though the clock was
        // paused before.
        HomeTest.tap(preview.findViewById(R.id.tvEdit));
        HomeTest.tap(preview.findViewById(R.id.tvAddPhoto));
        Intent picker = Shadows.shadowOf(preview).getNextStartedActivity();
        // Skips other started intents until the gallery picker's; if none is queued, reading
        // getComponent fails.
        while (!GalleryPickActivity.class.getName().equals(picker.getComponent().getClassName())) {
            picker = Shadows.shadowOf(preview).getNextStartedActivity();
        }
        // The picker answers with three photos, as its submit does.
        ArrayList<String> three = new ArrayList<>(Arrays.asList(photo("c.jpg"), photo("d.jpg"), photo("e.jpg")));
        // The event names PreviewActivity's class as its receiver, as the picker's submit does.
        EventBus.getDefault().post(new GalleryEvent(PreviewActivity.class.getName(), three));
        // Waits until the clip count is 3 and the cover is hidden, up to 500 rounds.
        for (int i = 0; i < 500 && (LayersManager.getInstance().getClipDetails().size() != 3 || preview.findViewById(R.id.ivCover).isShown()); i++) {
            LocalServer.idle(20);
        }
        // Then 1.2 s more must move the label, though the clock was paused before the photos came.
        LocalServer.idle(1200);
        assertNotEquals("00:00", time.getText().toString());
    }

    @Test
    public void aPhotoSwapInTheEditTabRendersThePreviewAgainAndBothPhotosShow() throws IOException {
        PreviewActivity preview = preview("t1", "v1", "a.jpg", "b.jpg");
        HomeTest.tap(preview.findViewById(R.id.tvEdit));
        RecyclerView scenes = preview.findViewById(R.id.rlContent);
        LocalServer.idle(100);
        // Rows: a clip head, its photo, a clip head, its photo.
        View first = scenes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPhoto);
        View second = scenes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivPhoto);
        // A long press starts the drag and DeviceDrag drops it on the second photo, swapping the
        // two.
        HomeTest.longPress(first);
        DeviceDrag.dropOn(second);
        // The swap shows a dialog and the cover while the preview renders again; waiting ends when
        // both are gone.
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog().isShowing() || preview.findViewById(R.id.ivCover).isShown()); i++) {
            LocalServer.idle(20);
        }
        // Clip 0 now holds b.jpg.
        assertTrue(slot(0).getUserImagePath().endsWith("b.jpg"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(preview.findViewById(R.id.ivCover).isShown());
        // laidOut lays the list out again so the rebound rows can be looked up.
        HomeTest.laidOut(scenes);
        assertTrue(scenes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivPhoto).isShown());
        assertTrue(scenes.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivPhoto).isShown());
    }

    // Native graphics mode decodes JPEG bytes for real, so a file cut short fails to decode.
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aDamagedPhotoEndsInTheImageError() throws IOException {
        LocalServer.signIn("preview-user");
        LocalServer.await(AppConfigStore.getInstance().loadAppConfig(TemplatesTest.repository()));
        VideoTemplate template = TemplatesTest.template("t1", "v1");
        LocalServer.await(CacheManager.getInstance().loadTheme(TemplatesTest.repository(), template.getDefVideoTheme(), false, null)).assertNoErrors();
        // A photo cut off after its first bytes (made on this thread, as native graphics wants).
        File damaged = new File(photo("damaged.jpg"));
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(damaged, "rw")) {
            // Keeps only the first 20 bytes of the JPEG.
            file.setLength(20);
        }
        Intent intent = new Intent().putExtras(PreviewActivity.createArguments(new ArrayList<>(java.util.Collections.singletonList(damaged.getAbsolutePath())), template));
        screen = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        View message = null;
        // Polls the latest dialog for a view with the image error text, up to 300 rounds.
        for (int i = 0; i < 300 && message == null; i++) {
            LocalServer.idle(20);
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            message = shown == null ? null : HomeTest.findText(shown.getWindow().getDecorView(), screen.get().getString(R.string.tip_image_error));
        }
        assertNotNull(message);
    }

    @Test
    public void aSceneEditReplacesTheSlotsImage() throws IOException {
        preview("t1", "v1", "a.jpg");
        String before = slot(0).getFinalLocalPath();
        Intent intent = new Intent().putExtras(SceneEditActivity.createArguments(0, 0));
        // visible() attaches the window so the editor's views are laid out and shown before the
        // taps.
        SceneEditActivity edit = Robolectric.buildActivity(SceneEditActivity.class, intent).setup().visible().get();
        LocalServer.idle(300);
        HomeTest.tap(edit.findViewById(R.id.vRotate));
        // title_right saves the rotated image and finishes with RESULT_OK.
        HomeTest.tap(edit.findViewById(R.id.title_right));
        for (int i = 0; i < 300 && !edit.isFinishing(); i++) {
            LocalServer.idle(20);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        // The clip's scene shows the edited image, and the slot is rendered again.
        assertTrue(LayersManager.getInstance().getClipDetails().get(0).sceneBitmapPath.contains("edit_"));
        // The slot's rendered file path changes, so a new render was written.
        assertNotEquals(before, slot(0).getFinalLocalPath());
    }

    @Test
    public void aSubtitleEditIsKeptInTheClips() throws IOException {
        preview("t1", "v1", "a.jpg", "b.jpg");
        EditSubtitleActivity edit = Robolectric.buildActivity(EditSubtitleActivity.class).setup().visible().get();
        // The subtitle rows appear after a delay; findViewById gives the first row's field.
        for (int i = 0; i < 100 && edit.findViewById(R.id.etSubtitle) == null; i++) {
            LocalServer.idle(20);
        }
        // The first clip's row.
        ((EditText) edit.findViewById(R.id.etSubtitle)).setText("Happy day");
        HomeTest.tap(edit.findViewById(R.id.tvSave));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(edit).getResultCode());
        // The saved text lands in clip 0's subtitle.
        assertEquals("Happy day", LayersManager.getInstance().getClipDetails().get(0).mSubtitle.getSubtitle());
    }

    @Test
    public void theWatermarkStaysWithoutARewardAndGoesWithOne() throws IOException {
        PreviewActivity preview = preview("t1", "v1", "a.jpg");
        // Tapping the logo and confirming asks for a reward; with no ad fill none is watched.
        HomeTest.tap(preview.findViewById(R.id.ivLogo));
        HomeTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        LocalServer.idle(300);
        assertTrue(LayersManager.getInstance().isReady());
        // Without a reward isReady stays true and the logo stays visible.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ivLogo).getVisibility());

        // A watched reward removes it.
        MobileAds.setFillForTesting(true);
        AudienceNetworkAds.setFillForTesting(true);
        try {
            HomeTest.tap(preview.findViewById(R.id.ivLogo));
            HomeTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
            for (int i = 0; i < 50 && LayersManager.getInstance().isReady(); i++) {
                LocalServer.idle(20);
            }
        } finally {
            MobileAds.setFillForTesting(false);
            AudienceNetworkAds.setFillForTesting(false);
        }
        // With a reward isReady turns false and the logo hides.
        assertFalse(LayersManager.getInstance().isReady());
        assertNotEquals(View.VISIBLE, preview.findViewById(R.id.ivLogo).getVisibility());
    }

    /** A four-second MP3 on the device, made by the host's ffmpeg. */
    private Music fourSecondTrack() throws Exception {
        File source = folder.newFile("four-seconds.mp3");
        // Needs ffmpeg on the host's PATH; lavfi's sine source makes a 500 Hz tone for 4 s at 64
        // kbit/s, and inheritIO sends its messages to the test's console.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=500:duration=4",
                "-b:a", "64k", source.getAbsolutePath()).inheritIO().start();
        assertEquals(0, make.waitFor());
        Music music = new Music();
        // nanoTime gives each track made in one run a different id.
        music.id = "four-" + System.nanoTime();
        music.url = source.getAbsolutePath();
        music.musicFileType = "mp3";
        return music;
    }

    @Test
    public void theMusicTabTrimsTheTrackWithFfmpeg() throws Exception {
        PreviewActivity preview = preview("t1", "v1", "a.jpg");
        Music music = fourSecondTrack();
        File source = new File(music.url);

        HomeTest.tap(preview.findViewById(R.id.tvMusic));
        LocalServer.idle(50);
        MusicTabFragment tab = null;
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (f instanceof MusicTabFragment) tab = (MusicTabFragment) f;
        }
        // The check below only bounds the result: more than zero bytes and under 60% of the
        // source's size.
        tab.getPresenter().cutMusic(music, 25, 75);
        for (int i = 0; i < 300 && music.getCutFilePath() == null; i++) {
            LocalServer.idle(20);
        }
        long cut = new File(music.getCutFilePath()).length();
        assertTrue(cut > 0 && cut < source.length() * 0.6);
    }

    /** Opens the publish screen from the preview's Save, on a device with 1 GB free. */
    private PublishActivity publish(PreviewActivity preview) {
        // ShadowStatFs blocks are 4096 bytes, so 262144 total, free and available blocks give
        // 262144 × 4096 = 1 GiB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        HomeTest.tap(preview.findViewById(R.id.ivSave));
        // Save starts the publish screen; that intent builds it here.
        Intent intent = Shadows.shadowOf(preview).getNextStartedActivity();
        publishScreen = Robolectric.buildActivity(PublishActivity.class, intent).setup();
        return publishScreen.get();
    }

    @Test
    public void saveExportsTheVideoWithTheCutMusicUploadsTheCoverAndCreatesOneAlbum() throws Exception {
        PreviewActivity preview = preview("t1", "v1", "a.jpg", "b.jpg", "c.jpg");
        // The 4 s track replaces the template's music before saving.
        preview.onMusicSelected(fourSecondTrack());
        PublishActivity publish = publish(preview);
        HomeTest.tap(publish.findViewById(R.id.rlExport));
        List<Album> albums = new ArrayList<>();
        // Albums are fetched from the server each round until one appears, up to 1000 rounds.
        for (int i = 0; i < 1000 && albums.isEmpty(); i++) {
            LocalServer.idle(20);
            albums = LocalServer.await(TemplatesTest.repository().fetchAlbums(1)).values().get(0).data.list;
        }
        LocalServer.idle(1000);
        // A second later a refetch must still show one album, so the export created no second one.
        albums = LocalServer.await(TemplatesTest.repository().fetchAlbums(1)).values().get(0).data.list;
        assertEquals(1, albums.size());
        // Downloads the cover from the album's coverUrl to compare byte for byte with the local
        // cover.
        byte[] uploaded = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(albums.get(0).coverUrl).build()).execute().body().bytes();
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(LayersManager.getInstance().getCoverPath()).toPath()), uploaded);

        // The exported video (ThemeExport/video_<ms>.mp4) merged with the music: the export
        // parameters' size, and the music cut to the two-second video.
        String merged = PreferenceStore.getAppPrefs().getString("album_local" + albums.get(0).id);
        // ffprobe prints one CSV line per stream with type, width, height and duration; the video
        // line starts "video,720,1280".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration",
                "-of", "csv=p=0", merged).redirectErrorStream(true).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertTrue(streams, streams.contains("video,720,1280"));
        assertTrue(streams, streams.contains("audio"));
        // mp4parser reads the tracks; a sound track lasts duration / timescale seconds, e.g. 88200
        // / 44100 = 2.0, within 0.3 of two.
        Movie movie = MovieCreator.build(merged);
        for (Track track : movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                assertEquals(2.0, track.getDuration() / (double) track.getTrackMetaData().getTimescale(), 0.3);
            }
        }

        // A share with the app config's video upload on: the album's video is the uploaded video.
        HomeTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        // Turned on only for this share and reset in finally, since the app config is shared by
        // later tests.
        AppConfigStore.getInstance().getAppConfig().isUploadVideo = true;
        try {
            // Tapping the WhatsApp row starts the share, which here uploads the video.
            HomeTest.clickRow(HomeTest.findText(publish.findViewById(R.id.rvList), publish.getString(R.string.dialog_share_whatsapp)));
            for (int i = 0; i < 500 && android.text.TextUtils.isEmpty(albums.get(0).videoUrl); i++) {
                LocalServer.idle(20);
                albums = LocalServer.await(TemplatesTest.repository().fetchAlbums(1)).values().get(0).data.list;
            }
        } finally {
            AppConfigStore.getInstance().getAppConfig().isUploadVideo = false;
        }
        assertEquals(1, albums.size());
        uploaded = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(albums.get(0).videoUrl).build()).execute().body().bytes();
        // The uploaded video must equal the merged file byte for byte.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(merged).toPath()), uploaded);
    }
}
