package com.soldalin.intmpa;

import android.os.Looper;

import app.manager.UserSession;
import app.util.ApiClient;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.ui.module.UploadImagesPresent;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.util.Collections;

import org.robolectric.Shadows;

import server.ApiServer;

/** Starts the API server stand-in once, points the app at it, and waits for streams that end on the main thread. */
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

    /** Signs in on the server with a login code, as the WeChat entry leaves it for the user-info request. */
    static void signIn(String code) {
        UploadImagesPresent present = new UploadImagesPresent();
        present.injectDependencies(AppContainer.getInstance().getAppComponent());
        UserSession.getInstance().logout();
        ApiClient.getInstance().setLoginParams(Collections.singletonMap("code", code));
        await(present.dataManager.fetchUserInfo()).assertNoErrors();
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
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
