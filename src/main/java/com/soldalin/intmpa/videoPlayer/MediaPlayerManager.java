package com.soldalin.intmpa.videoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The sound of an export's players: muted when the export ends or is released.
 */
public class MediaPlayerManager {
    private final List<AudioControl> audioControls = new ArrayList<>();
    private boolean completed;

    public void setAudioControls(List<AudioControl> controls) {
        audioControls.clear();
        audioControls.addAll(controls);
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
        if (completed) {
            release();
        }
    }

    public void release() {
        for (AudioControl control : audioControls) {
            if (control != null) control.setMute(true);
        }
    }
}
