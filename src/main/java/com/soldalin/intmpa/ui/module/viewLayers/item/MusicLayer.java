/*
 * Plays a background music track with MediaPlayer as a layer, reusing ProxyLayer with no lyrics
 * file so its render draws nothing. A small state machine guards the player: it stays INIT until
 * preparation moves it to PREPARED, and applyPlayState then moves it among PLAY, PAUSE and STOP,
 * ignoring every command while INIT. onPause and onResume go through PAUSE_IF_PLAY and
 * PLAY_IF_PAUSE so only a track that was playing resumes. Track length is reported to a
 * DurationListener, seeks wrap into the track length, and completion restarts playback, so the
 * track loops.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import app.util.log.Logger;

import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;

import java.io.IOException;

public class MusicLayer extends ProxyLayer implements MusicLayerControl, ControlledLayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer player;

    private DurationListener listener;

    /**
     * Starts at INIT and only onPrepared or a successful setMusic moves it to PREPARED;
     * applyPlayState drops every request until then.
     */
    private PlayState state;
    private boolean autoPlay;
    /**
     * Remembered by PAUSE_IF_PLAY and checked by PLAY_IF_PAUSE, so a resume restarts only a track
     * that was playing at the pause.
     */
    private boolean wasPlaying;
    /**
     * True when the music id is empty; isReady then reports ready although no source is loaded.
     */
    private boolean noMusic;
    /**
     * Set through setSourceDuration; seekTo does nothing while it is 0.
     */
    private int videoDuration;

    public MusicLayer(Context context, Music music, boolean autoPlay) {
        // A null file path means ProxyLayer creates no lyrics renderer.
        super(context, null);
        this.autoPlay = autoPlay;
        noMusic = TextUtils.isEmpty(music.id);
        String path = noMusic ? null : music.getMusicPath(false);
        loadSource(path);
    }

    private void loadSource(String path) {
        state = PlayState.INIT;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        if (path == null) {
            if (listener != null) {
                listener.onDurationChanged(0);
            }
            return;
        }
        try {
            player.setDataSource(path);
            player.prepare();
            Logger.debug("Music layer : time:" + player.getDuration());
            if (listener != null) {
                listener.onDurationChanged(player.getDuration());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load at construction becomes an unchecked exception, unlike setMusic, which
            // reports duration 0 and stays INIT.
            throw new RuntimeException(path + "　音频资源未找到");
        }
    }

    @Override
    public boolean isReady() {
        return state != PlayState.INIT || noMusic;
    }

    @Override
    public void setListener(DurationListener listener) {
        this.listener = listener;
    }

    public void applyPlayState(PlayState status) {
        Logger.debug("MusicLayerLog : setVideoStatus status : " + status);
        // Repeating the current state is a no-op, and after onDestroy the null player makes every
        // call return here.
        if (this.state == status || player == null || state == PlayState.INIT) {
            return;
        }

        if (PlayState.PAUSE_IF_PLAY == status) {
            // Records whether the track was playing so the matching PLAY_IF_PAUSE knows whether to
            // restart it.
            wasPlaying = this.state == PlayState.PLAY || this.state == PlayState.PLAY_IF_PAUSE;

        } else if (PlayState.PLAY_IF_PAUSE == status && !wasPlaying) {
            return;
        }

        switch (status) {
            case PLAY:
            case PLAY_IF_PAUSE:
                player.start();
                this.state = status;
                break;
            case PAUSE:
            case PAUSE_IF_PLAY:
                // A PREPARED player has never been started, so pause and stop are skipped and the
                // state stays PREPARED.
                if (state != PlayState.PREPARED) {
                    player.pause();
                    this.state = status;
                }
                break;
            case STOP:
                if (state != PlayState.PREPARED) {
                    player.stop();
                    this.state = status;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setAudible(boolean audible) {
        if (player != null) {
            // Left and right volumes are both 1 or both 0; audible false mutes without pausing.
            player.setVolume(audible ? 1 : 0, audible ? 1 : 0);
        }
    }

    @Override
    public int getDuration() {
        if (state == PlayState.INIT) {
            return 0;
        }

        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        if (state == PlayState.INIT) {
            return 0;
        }

        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void dispatchState(PlayState status) {
        applyPlayState(status);
    }

    @Override
    public void onPause() {
        super.onPause();
        applyPlayState(PlayState.PAUSE_IF_PLAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyPlayState(PlayState.PLAY_IF_PAUSE);
    }

    @Override
    public void seekTo(int msec) {
        if (player == null || videoDuration == 0 || getDuration() == 0) {
            return;
        }
        Logger.debug("MusicLayerLog : seekTo : " + msec + ", isPlay" + state.isPlaying());
        // Wraps the video position into the track so the music loops under a longer video: with a
        // 30000 ms track, msec 75000 seeks to 15000.
        int currentPos = msec % (getDuration() == 0 ? 1 : getDuration());
        player.seekTo(getDuration() != 0 ? currentPos : 0);
    }

    @Override
    public void setSourceDuration(int duration) {
        videoDuration = duration;
    }

    @Override
    public void setMusic(Music music) {
        if (player == null) {
            return;
        }
        // Skipped for a PREPARED, never-started player; reset then returns the player to idle so a
        // new source can be set.
        if (state != PlayState.PREPARED) {
            player.stop();
        }
        player.reset();
        state = PlayState.INIT;
        try {
            noMusic = TextUtils.isEmpty(music.id);
            if (!noMusic) {
                player.setDataSource(music.getMusicPath(false));
                // State becomes PREPARED before prepare(), so onPrepared, which acts only on INIT,
                // does not autoplay the new track.
                state = PlayState.PREPARED;
                player.prepare();
                Logger.debug("Music layer : resetDataSource time:" + player.getDuration());
                if (listener != null) {
                    listener.onDurationChanged(player.getDuration());
                }
                // Has no effect until setSourceDuration has given a non-zero video length.
                seekTo(0);
                setAudible(true);
            } else {
                if (listener != null) {
                    listener.onDurationChanged(0);
                }
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A source that fails to load leaves the player reset, the state INIT and the listener
            // told the duration is 0.
            player.reset();
            state = PlayState.INIT;
            if (listener != null) {
                listener.onDurationChanged(0);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("Music layer : onCompletion call");
        // A track that finishes while paused is left as is.
        if (state == PlayState.PAUSE || state == PlayState.PAUSE_IF_PLAY) {
            return;
        }

        // Moving to PAUSE first lets applyPlayState(PLAY) pass its same-state check and start the
        // track again from the beginning.
        state = PlayState.PAUSE;
        applyPlayState(PlayState.PLAY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Stops before release, and the player is nulled afterwards so later calls hit the
            // null checks.
            applyPlayState(PlayState.STOP);
            player.release();
        }
        player = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("Music layer : onPrepared call");
        // Acts only on a preparation that finds the state still INIT; setMusic sets PREPARED
        // itself.
        if (state != PlayState.INIT) {
            return;
        }

        state = PlayState.PREPARED;
        if (autoPlay) {
            applyPlayState(PlayState.PLAY);
        }
    }

    @Override
    public ControlledLayer asLayer() {
        return this;
    }
}
