package com.soldalin.intmpa.ui.module.viewLayers;

/**
 * A player's events: its duration once known, its state changes, and the end of playback.
 */
public interface DurationListener {
    void onDurationChanged(int duration);

    default void onStateChanged(PlayState state) {
    }

    default void onComplete() {
    }
}
