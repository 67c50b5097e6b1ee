/*
 * Contract for driving one video. A caller attaches listeners and calls prepare with a Surface. It
 * then controls playback through PlayState values, millisecond seeks and scale changes, and ends
 * with onDestroy, which releases the player.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import android.view.Surface;

import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.videoPlayer.AudioControl;

public interface VideoLayer {

    void setVideoInfoListener(VideoInfoListener listener);

    void setVideoLayerListener(DurationListener listener);

    void setScale(float scale);

    void setSurface(Surface surface);

    void setPlaybackStatus(PlayState status);

    void setMute(boolean isMute);

    boolean isReady();

    void setFullscreen(boolean isFullscreen);

    AudioControl getPlayerControl();

    void prepare(Surface surface);

    int getCurrentPosition();

    void seekTo(int milliseconds);

    void onDestroy();
}
