package com.soldalin.intmpa.videoPlayer;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Resolves a URI to a media source: a local file must exist; a remote URL is taken as it is.
 */
public final class MediaSourceResolver {

    public interface LoadCallback {
        void onLoaded(MediaSource source);

        void onError(Exception e);
    }

    private MediaSourceResolver() {
    }

    public static void resolve(Context context, Uri uri, LoadCallback callback) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                callback.onError(new FileNotFoundException(file.getPath()));
                return;
            }
        }
        callback.onLoaded(new MediaSource(uri));
    }
}
