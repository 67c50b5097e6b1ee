package com.soldalin.intmpa.ui.module.viewLayers;

/**
 * The main clock of a preview or export: it starts and stops playback of the player it is given,
 * and hears the main video's progress and events.
 */
public interface MainVideoManager extends DurationListener {
    boolean play();

    void stop();

    void setPlayer(ControlledLayer player);

    void onProgress(int frame, int position);
}
