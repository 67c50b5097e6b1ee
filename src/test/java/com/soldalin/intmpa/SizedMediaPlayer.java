package com.soldalin.intmpa;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's media player, playing every source for two seconds as a 180x320 video (its own reports no size). */
@Implements(MediaPlayer.class)
public class SizedMediaPlayer extends ShadowMediaPlayer {
    static void install() {
        setMediaInfoProvider(source -> new MediaInfo(2000, 0));
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return 180;
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return 320;
    }
}
