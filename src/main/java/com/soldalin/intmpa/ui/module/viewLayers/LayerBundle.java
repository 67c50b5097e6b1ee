/*
 * Gathers the video layers and the optional music layer into one ControlledLayer. The main clock
 * can then pass each state, seek and duration on to all of them, videos first. Dragon animations
 * are consulted only for readiness.
 */
package com.soldalin.intmpa.ui.module.viewLayers;

import com.soldalin.intmpa.ui.module.viewLayers.item.DragonLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayerControl;
import com.soldalin.intmpa.ui.module.viewLayers.item.VideoLayerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a set of layers as one player: states and seeks go to every video (and the music, if
 * any), and it is ready once every video and dragon animation is.
 */
public class LayerBundle implements ControlledLayer {
    private final List<ControlledLayer> players = new ArrayList<>();
    private final List<DragonLayerControl> dragons;

    public LayerBundle(List<VideoLayerControl> videos, MusicLayerControl music, List<DragonLayerControl> dragons) {
        for (VideoLayerControl video : videos) {
            // asLayer gives each control's ControlledLayer; videos are added before music.
            players.add(video.asLayer());
        }
        if (music != null) {
            players.add(music.asLayer());
        }
        // A null dragon list is treated as empty.
        this.dragons = dragons == null ? new ArrayList<DragonLayerControl>() : dragons;
    }

    @Override
    public boolean isReady() {
        // Ready only when every player and every dragon is ready; with none of either it reports
        // ready.
        for (ControlledLayer player : players) {
            if (!player.isReady()) return false;
        }
        for (DragonLayerControl dragon : dragons) {
            if (!dragon.isReady()) return false;
        }
        return true;
    }

    @Override
    public void dispatchState(PlayState state) {
        for (ControlledLayer player : players) {
            player.dispatchState(state);
        }
    }

    @Override
    public void seekTo(int position) {
        for (ControlledLayer player : players) {
            player.seekTo(position);
        }
    }

    @Override
    public void setSourceDuration(int duration) {
        for (ControlledLayer player : players) {
            player.setSourceDuration(duration);
        }
    }
}
