package com.soldalin.intmpa.videoPlayer;

/**
 * The sound of a player: mute it, and whether it has any.
 */
public interface AudioControl {
    void setMute(boolean mute);

    boolean isAudioAvailable();
}
