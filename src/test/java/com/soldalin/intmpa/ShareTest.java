/*
 * Tests the share and login screen, WXEntryActivity, against the local server. The screen opens
 * its platform dialog from a bundle built from share data. shareToWhatsApp goes through that
 * dialog as a user would and returns the intent sent. The tests check the WhatsApp text and link,
 * the shared video's content Uri, the Facebook row that the app config turns on and off, and
 * WeChat login on a device without WeChat.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import app.manager.ApiRepository;
import app.manager.AppConfigStore;
import app.manager.ShareEntityFactory;

import app.share.platform.Platform;
import app.util.FileUtils;

import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AppConfig;
import com.soldalin.intmpa.model.web.ShareInfo;
import com.soldalin.intmpa.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static {
        // The server is started once, when the class loads, and serves every test here.
        LocalServer.start();
    }

    /** Shares the album to WhatsApp from the share dialog, as a user does; returns what is sent. */
    private static Intent shareToWhatsApp(Album album) {
        // The bundle carries the album together with a share entity made from the album's own
        // share info.
        Intent intent = new Intent().putExtras(WXEntryActivity.buildAlbumBundle(album,
                ShareEntityFactory.createShareEntity(album.getShare())));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        RecyclerView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.rlView);
        // The HomeTest helpers lay out the list, find the row whose text is the WhatsApp label,
        // and click it.
        HomeTest.clickRow(HomeTest.findText(HomeTest.laidOut(platforms), entry.getString(R.string.dialog_share_whatsapp)));
        // Idling lets the work the click posted run before the started activity is read.
        LocalServer.idle(50);
        Intent send = Shadows.shadowOf(entry).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The explicit package sends the intent to WhatsApp only.
        assertEquals("com.whatsapp", send.getPackage());
        // Started for a result in this task, so the result comes back when the user has shared.
        assertEquals(0, send.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        return send;
    }

    @Test
    public void sharingAnAlbumToWhatsAppSendsItsLinkAndTextOrItsLocalVideoAsAContentUri() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package named "com.whatsapp" makes the app see WhatsApp as present.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        // An album the server made, with the share info it gives albums.
        LocalServer.signIn("share-user");
        ApiRepository server = TemplatesTest.repository();
        // Fetching an album from the server gives it the share info (content and link) the server
        // sets for albums.
        Album album = LocalServer.await(server.fetchAlbum("", "v1", "Beach day", "c.png", "v.mp4")).values().get(0);
        Intent send = shareToWhatsApp(album);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(album.getShare().content));
        // When there is no local video, the text extra carries both the share content and the
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(album.getShare().link));

        // With a video exported on this device, WhatsApp opens it through the app's file provider
        // (which the device creates).
        File video = new File(FileUtils.getThemeExportPath("video_share.mp4"));
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        // Setting a local video path makes the share send the file as a stream.
        album.getShare().videoPath = video.getAbsolutePath();
        Uri stream = shareToWhatsApp(album).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Resolving the Uri's authority finds the manifest entry with its meta-data, and creating
        // the provider from it lets the resolver open the Uri.
        Robolectric.buildContentProvider(FileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            // Reading the same three bytes back shows the Uri maps to the exported file.
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    /**
     * Opens the share screen for a link share (type 1) and returns the dialog it shows on setup.
     */
    private static Dialog openShareDialog() {
        ShareInfo info = new ShareInfo();
        info.type = 1;
        info.title = "Make albums";
        info.link = "http://127.0.0.1/files/share.html";
        Intent intent = new Intent().putExtras(WXEntryActivity.buildBundle(ShareEntityFactory.createShareEntity(info)));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theShareDialogListsFacebookOnlyWhenTheAppConfigAllowsIt() {
        // The device creates the manifest's providers at the start, the Facebook SDK's among them;
        // Robolectric does so when asked.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.soldalin.intmpa.FacebookInitProvider");
        // The dialog reads the flag from this config object, so the test changes the flag here.
        AppConfig config = LocalServer.await(AppConfigStore.getInstance().loadAppConfig(TemplatesTest.repository())).values().get(0);
        // The original value is put back in finally, so later tests in this process see the
        // server's setting.
        boolean configured = config.showFacebookShare;
        try {
            config.showFacebookShare = true;
            RecyclerView platforms = openShareDialog().findViewById(R.id.rlView);
            // With Facebook allowed the list has 4 platforms.
            assertEquals(4, platforms.getAdapter().getItemCount());
            View facebook = HomeTest.findText(HomeTest.laidOut(platforms), RuntimeEnvironment.getApplication().getString(R.string.dialog_share_facebook));
            // The share reaches the SDK's handler, which without the Facebook app asks to install
            // it.
            HomeTest.clickRow(facebook);
            LocalServer.idle(50);
            // The toast text comes from the install string filled with "Facebook".
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install, "Facebook"), ShadowToast.getTextOfLatestToast());

            config.showFacebookShare = false;
            platforms = openShareDialog().findViewById(R.id.rlView);
            // Turned off, no row has the Facebook label, so findText returns null.
            assertNull(HomeTest.findText(HomeTest.laidOut(platforms), RuntimeEnvironment.getApplication().getString(R.string.dialog_share_facebook)));
        } finally {
            config.showFacebookShare = configured;
        }
    }

    @Test
    public void weChatLoginWithoutTheWeChatAppAsksToInstallIt() {
        // Asks for a WeChat login; both null arguments are passed as they stand.
        Intent intent = new Intent().putExtras(WXEntryActivity.buildPlatformBundle(Platform.WEIXIN.getLabel(), null, null));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Idles up to 50 times 20 ms until the screen is finishing.
        for (int i = 0; i < 50 && !entry.isFinishing(); i++) {
            LocalServer.idle(20);
        }
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.install, "WeChat"), ShadowToast.getTextOfLatestToast());
    }
}
