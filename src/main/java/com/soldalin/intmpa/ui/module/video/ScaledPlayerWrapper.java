/*
 * ControlledLayer that forwards play states to a VideoLayer and maps seek positions from the
 * source timeline to the target one by the ratio targetDuration / sourceDuration.
 */
package com.soldalin.intmpa.ui.module.video;

import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.video.VideoLayer;

public class ScaledPlayerWrapper implements ControlledLayer{

    private VideoLayer player;
    private int       sourceDuration;
    private int       targetDuration;
    private float     scale;

    public ScaledPlayerWrapper(VideoLayer player) {
        this.player = player;
    }

    @Override
    public void dispatchState(PlayState state) {
        if (player != null) {
            player.setPlaybackStatus(state);
        }
    }

    /**
     * Seeks are dropped until both durations are non-zero. The ratio is computed on the first seek
     * after that and then kept. For example, source 10000 and target 20000 give scale 2.0, so a
     * seek to 3000 becomes 6000.
     */
    @Override
    public void seekTo(int position) {
        if (sourceDuration == 0 || targetDuration == 0) {
            return;
        }

        scale = scale != 0 ? scale : targetDuration / Float.valueOf(sourceDuration).floatValue();
        if (player != null) {
            player.seekTo((int) (position * scale));
        }
    }

    @Override
    public void setSourceDuration(int duration) {
        this.sourceDuration = duration;
    }

    @Override
    public boolean isReady() {
        return player.isReady();
    }

    public void setTargetDuration(int duration) {
        this.targetDuration = duration;
    }
}
