package com.soldalin.intmpa;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.lang.ref.WeakReference;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurface;
import org.robolectric.util.ReflectionHelpers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player, playing every source for two seconds as a 180x320 video (its own
 * reports no size), and posting a frame to its surface's SurfaceTexture every 40 ms while it
 * plays, as the device's decoder does (its own posts none).
 */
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

    private final Handler frames = new Handler(Looper.getMainLooper());

    @Implementation
    protected void setSurface(Surface surface) {
        frames.removeCallbacksAndMessages(null);
        // Native graphics (screenshots) keeps no texture on its surfaces: no frames then.
        Object shadow = surface == null ? null : Shadow.extract(surface);
        SurfaceTexture texture = shadow instanceof ShadowSurface ? ((ShadowSurface) shadow).getSurfaceTexture() : null;
        if (texture == null) {
            return;
        }
        frames.post(new Runnable() {
            @Override
            public void run() {
                if (getState() == State.END) {
                    return;
                }
                if (isReallyPlaying()) {
                    ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                            ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
                }
                frames.postDelayed(this, 40);
            }
        });
    }
}
