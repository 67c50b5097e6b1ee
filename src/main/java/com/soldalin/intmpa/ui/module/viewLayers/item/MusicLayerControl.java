/*
 * Music-specific layer contract: swap the track, mute or unmute it, report its duration to a
 * listener, and expose the same object as a ControlledLayer.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;

public interface MusicLayerControl extends Layer {

    void setMusic(Music music);

    void setAudible(boolean audible);

    int getDuration();

    void setListener(DurationListener listener);

    /**
     * 作为控制层
     */
    ControlledLayer asLayer();
}
