/*
 * Adapts a PreviewControl to NativeMediaController's player interface. Position, duration and
 * seeks pass straight through, while start and pause are dispatched as PLAY and PAUSE states. With
 * a null player, the queries return 0 or false and the commands do nothing. The capability answers
 * are fixed.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import com.soldalin.intmpa.ui.module.video.PreviewControl;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.widget.NativeMediaController;

public class MediaPlayerAdapter implements NativeMediaController.MediaPlayerControl {
    private PreviewControl player;

    public MediaPlayerAdapter(PreviewControl player) {
        this.player = player;
    }

    @Override
    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Uses the state's isReady result, and is false when there is no player or no state.
        return player != null && player.getState() != null && player.getState().isReady();
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        // Routed through dispatchState rather than a direct player call, like start below.
        player.dispatchState(PlayState.PAUSE);
    }

    @Override
    public void seekTo(int pos) {
        if (player == null) {
            return;
        }
        player.seekTo(pos);
    }

    @Override
    public void start() {
        if (player == null) {
            return;
        }
        player.dispatchState(PlayState.PLAY);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Fixed at 0. The fullscreen answers below are fixed too: always full screen, and toggling
        // does nothing.
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void toggleFullScreen() {

    }
}
