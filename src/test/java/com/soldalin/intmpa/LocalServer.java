package com.soldalin.intmpa;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;

import app.manager.UserSession;

import com.soldalin.intmpa.ui.module.MainActivity;
import com.soldalin.intmpa.ui.module.home.AlbumFragment;
import com.soldalin.intmpa.wxapi.WXEntryActivity;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * Starts the API server stand-in once, points the app at it, and waits for streams that end on the
 * main thread.
 */
final class LocalServer {
    private static ApiServer server;

    static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = new ApiServer(0, new File("stubs/server/data")).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("app.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    private static int signIns;

    /**
     * Signs a new user in as a user does: the album tab's prompt opens WeChat sign-in, WeChat
     * answers with a fresh code, and the tab lists the user's albums. Returns the main screen.
     */
    static MainActivity signIn(String user) {
        UserSession.getInstance().logout();
        MainActivity main = StartTest.start();
        HomeTest.tap(((View) main.findViewById(R.id.ivCreateAlbum).getParent()).findViewById(R.id.ivVip));
        AlbumFragment tab = (AlbumFragment) main.getSupportFragmentManager().findFragmentByTag("TAG:1");
        View prompt = null;
        for (int i = 0; i < 200 && (prompt == null || !prompt.isShown()); i++) {
            idle(20);
            prompt = tab.getView().findViewById(R.id.tvReloadButton);
        }
        HomeTest.tap(prompt);
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        while (!WXEntryActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = Shadows.shadowOf(main).getNextStartedActivity();
        }
        try {
            WeChatApp.install();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, login).setup();
        idle(200);
        entry.newIntent(WeChatApp.signInAnswer(user + "-" + (++signIns)));
        for (int i = 0; i < 300 && !UserSession.getInstance().isLoggedIn(); i++) {
            idle(20);
        }
        assertTrue(UserSession.getInstance().isLoggedIn());
        // What the sign-in started (WeChat's own screen) is behind the test.
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            idle(0);
        }
        return main;
    }

    static <T> TestObserver<T> await(Observable<T> stream) {
        TestObserver<T> observer = stream.test();
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            idle(20);
        }
        return observer;
    }

    static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The main looper's clock follows the time waited in 16 ms frames, as a device's does: each
        // frame runs the work due at its start, so a task that posts itself again ends when its
        // time is up.
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            int due = 0;
            MessageQueue queue = Looper.getMainLooper().getQueue();
            synchronized (queue) {
                for (Message m = ReflectionHelpers.getField(queue, "mMessages");
                        m != null && m.getWhen() <= SystemClock.uptimeMillis(); m = ReflectionHelpers.getField(m, "next")) {
                    due++;
                }
            }
            for (int i = 0; i < due && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            long left = end - SystemClock.uptimeMillis();
            if (left <= 0 && looper.isIdle()) {
                return;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(left > 0 ? Math.min(16, left) : 16));
        }
    }
}
