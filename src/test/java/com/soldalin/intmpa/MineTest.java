/*
 * Drives the Mine section's screens under Robolectric against the local API server, started once
 * in the static block. The tests cover the cache-size label and clearing, the notice switch
 * reaching the server after a fresh sign-in, feedback checks and sending, and the About screen's
 * version and three-tap logo. Waits use LocalServer.idle, polling a label or the session for a
 * bounded number of 20 ms rounds.
 */
package com.soldalin.intmpa;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import app.manager.UserSession;
import app.util.log.Logger;

import com.soldalin.intmpa.ui.module.mine.AboutUsActivity;
import com.soldalin.intmpa.ui.module.mine.FeedBackActivity;
import com.soldalin.intmpa.ui.module.mine.SettingActivity;
import com.soldalin.intmpa.ui.module.mine.VersionInfoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    static {
        // Sets the app.baseUrl property before any test in this class builds an activity.
        LocalServer.start();
    }

    @Test
    public void settingsShowTheCacheSizeAndClearingEmptiesTheCaches() throws Exception {
        // A throwaway Activity only supplies the app's internal cache directory; the 1 MiB file
        // written there counts toward the shown size.
        File cached = new File(Robolectric.setupActivity(android.app.Activity.class).getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        // A video in the external cache's VideoCache folder counts once.
        File video = new File(app.util.StorageUtils.getStorageCacheDir(app.util.FileUtils.CacheDir.VIDEO_CACHE, null), "cached.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[512 * 1024]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tvCacheSize);
        // The size appears asynchronously, so the label is polled until it starts with "1.", for
        // at most 100 rounds.
        for (int i = 0; i < 100 && !size.getText().toString().startsWith("1."); i++) {
            LocalServer.idle(20);
        }
        // 1 MiB plus 512 KiB is 1.5 MiB, shown with two decimals as 1.50MB.
        assertEquals("1.50MB", size.getText().toString());

        // Clearing asks first; tvSure in the latest dialog confirms it.
        HomeTest.tap(settings.findViewById(R.id.llClearCache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        HomeTest.tap(dialog.findViewById(R.id.tvSure));
        // Both files are gone as soon as the tap returns, while the label catches up later.
        assertFalse(cached.exists());
        assertFalse(video.exists());
        for (int i = 0; i < 100 && !"0.00MB".contentEquals(size.getText()); i++) {
            LocalServer.idle(20);
        }
        assertEquals("0.00MB", size.getText().toString());
    }

    @Test
    public void theNoticeSwitchReachesTheServer() {
        LocalServer.start();
        LocalServer.signIn("notice-user");
        // Read after signIn, so it is the fresh user's value as the server sent it.
        int before = UserSession.getInstance().getUser().noticeSwitch;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HomeTest.tap(settings.findViewById(R.id.lbNotice));
        // The thumb slides for 300 ms of drawn frames before the switch reports.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        // The looper is advanced one 16 ms frame at a time and the decor view drawn each frame; 25
        // frames is 400 ms, past the 300 ms slide.
        for (int i = 0; i < 25; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            settings.getWindow().getDecorView().draw(frame);
        }
        // The switch's change then travels to the server and back into the session's user, which
        // the loop waits for.
        for (int i = 0; i < 200 && UserSession.getInstance().getUser().noticeSwitch == before; i++) {
            LocalServer.idle(20);
        }
        assertNotEquals(before, UserSession.getInstance().getUser().noticeSwitch);
    }

    @Test
    public void feedbackNeedsAMessageAndATypeAndThenIsSent() {
        List<String> events = new ArrayList<>();
        // The planted tree records every logged message so the feedback request can be checked at
        // the end.
        Logger.plant(new Logger.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                events.add(message);
            }
        });
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With no message typed, commit is refused with the message hint as a toast.
        HomeTest.tap(feedback.findViewById(R.id.tvCommit));
        assertEquals(feedback.getString(R.string.feedback_message_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etMessage)).setText("The export is slow");
        ((EditText) feedback.findViewById(R.id.etPhone)).setText("5550123");
        // Each commit tap after the first is preceded by a 600 ms wait, spacing the taps apart in
        // the looper's clock.
        LocalServer.idle(600);
        HomeTest.tap(feedback.findViewById(R.id.tvCommit));
        // With message and phone but no type, the toast asks for a type.
        assertEquals(feedback.getString(R.string.feedback_type_choose), ShadowToast.getTextOfLatestToast());

        HomeTest.tap(feedback.findViewById(R.id.llContent));
        // The type list opens in a popup window; laidOut lays its RecyclerView out so row 1 exists
        // to tap.
        RecyclerView types = Shadows.shadowOf(feedback.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rvList);
        HomeTest.tap(HomeTest.laidOut(types).getChildAt(1));
        // Row 1 puts the second entry of the feedback string array into tvType.
        assertEquals(feedback.getResources().getStringArray(R.array.feedback)[1],
                ((TextView) feedback.findViewById(R.id.tvType)).getText().toString());
        LocalServer.idle(600);
        HomeTest.tap(feedback.findViewById(R.id.tvCommit));
        assertEquals(feedback.getString(R.string.feedback_commit_success), ShadowToast.getTextOfLatestToast());
        // The log must show the message and the phone as "content|...|phone|..." in that order.
        assertTrue(events.toString().contains("content|The export is slow|phone|5550123"));
    }

    @Test
    public void aboutUsShowsTheManifestsVersionAndThreeLogoTapsOpenVersionInfo() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        HomeTest.tap(about.findViewById(R.id.ivLogo));
        HomeTest.tap(about.findViewById(R.id.ivLogo));
        // peek leaves the started intent unread, so after two taps nothing is queued and the third
        // tap's intent is the next one read.
        assertNull(Shadows.shadowOf(about).peekNextStartedActivity());
        HomeTest.tap(about.findViewById(R.id.ivLogo));
        Intent next = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(VersionInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
