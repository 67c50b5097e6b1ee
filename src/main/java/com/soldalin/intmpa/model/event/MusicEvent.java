/*
 * Wraps one Music object so it can be posted or serialized as a single event.
 */
package com.soldalin.intmpa.model.event;

import com.soldalin.intmpa.model.Music;

import java.io.Serializable;

public class MusicEvent implements Serializable {

    public MusicEvent(Music music) {
        this.music = music;
    }

    public Music music;
}
