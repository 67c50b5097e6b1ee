package com.soldalin.intmpa.ui.module.viewLayers;

/**
 * A player the main clock drives: play state, seek, and the length of the video it follows.
 */
public interface ControlledLayer {
    boolean isReady();

    void dispatchState(PlayState state);

    void seekTo(int position);

    void setSourceDuration(int duration);
}
