package com.soldalin.intmpa;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.io.File;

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
