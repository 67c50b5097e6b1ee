package com.soldalin.intmpa.ui.module.viewLayers;

/**
 * A player's state: not ready (INIT), ready, playing or paused. The *_IF_* requests resume or
 * pause only a player that was in the other state. A player is ready to show as playing only while
 * it plays: a prepared or paused one waits for a start.
 */
public enum PlayState {
    INIT, PREPARED, PLAY, PLAY_IF_PAUSE, PAUSE, PAUSE_IF_PLAY, STOP;

    public boolean isPlaying() {
        return this == PLAY || this == PLAY_IF_PAUSE;
    }

    public boolean isReady() {
        return isPlaying();
    }
}
