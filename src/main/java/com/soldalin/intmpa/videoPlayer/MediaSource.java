package com.soldalin.intmpa.videoPlayer;

import android.net.Uri;

/**
 * A resolved media location a CustomMediaPlayer can open.
 */
public final class MediaSource {
    private final Uri uri;

    MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
