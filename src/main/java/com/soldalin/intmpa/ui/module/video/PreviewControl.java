/*
 * Drives the video preview controls. It receives progress, duration and state callbacks through
 * MainVideoManager and mirrors them on the seek bar, time labels and play button. Button taps and
 * seek-bar drags become play states or seeks on the ControlledLayer given by setPlayer. User input
 * reaches the player only after play() has marked playback started, and stop() clears that mark.
 * release() detaches the views, after which later callbacks skip them.
 */
package com.soldalin.intmpa.ui.module.video;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.video.layers.LayersManager;
import app.util.ToastUtils;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.MainVideoManager;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.video.MediaControllerWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PreviewControl implements MainVideoManager {

    private ControlledLayer player;
    private MediaControllerWrapper controlView;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView durationText;
    private PlayState state;
    private int currentPosition;
    private int duration;
    /**
     * Set by the first successful play() and cleared by stop(); the button and seek-bar listeners
     * ignore input while it is false.
     */
    private boolean started = false;
    private PreviewActivity activity;
    /**
     * activity离开时设置为true
     */
    private boolean paused = false;

    public PreviewControl(PreviewActivity activity
            , View player
            , SeekBar seekBar
            , TextView currentTimeText
            , TextView durationText
            , ImageView playButton,
                          MediaControllerWrapper.ControllerListener controller) {
        this.state = PlayState.INIT;
        this.seekBar = seekBar;
        this.currentTimeText = currentTimeText;
        this.durationText = durationText;
        this.playButton = playButton;
        this.activity = activity;
        this.controlView = new MediaControllerWrapper(player);
        controlView.setListener(controller);
        controlView.setPlayer(this);

        // With no layers from LayersManager, a tap only shows a prompt toast; otherwise it toggles
        // between PLAY and PAUSE based on the last state reported through onStateChanged.
        playButton.setOnClickListener(v -> {
            if (LayersManager.getInstance().getLayers() == null) {
                ToastUtils.showShortToast(R.string.tip_select_theme);
                return;
            }
            if (started && this.player != null && state != null) {
                dispatchState(state.isPlaying() ? PlayState.PAUSE : PlayState.PLAY);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!started) {
                    return;
                }

                // Only user drags seek; progress pushed by onProgress arrives with fromUser false,
                // so it does not feed back into the player as a seek.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!started) {
                    return;
                }

                // The player gets PAUSE_IF_PLAY when a drag begins and PLAY_IF_PAUSE when it ends,
                // bracketing the seeks made in onProgressChanged.
                if (PreviewControl.this.player != null) {
                    PreviewControl.this.player.dispatchState(PlayState.PAUSE_IF_PLAY);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!started) {
                    return;
                }

                if (PreviewControl.this.player != null) {
                    PreviewControl.this.player.dispatchState(PlayState.PLAY_IF_PAUSE);
                }
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public PlayState getState() {
        return state;
    }

    public boolean isInitial() {
        return state == PlayState.INIT;
    }

    /**
     * Drops the seek-bar listener and view references while keeping the player, controlView and
     * activity; later callbacks skip the nulled views through their null checks.
     */
    public void release() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }
        this.currentTimeText = null;
        this.durationText = null;
        this.playButton = null;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * On completion the preview leaves full screen, rewinds to 0 and is put in PAUSE, ready for
     * another tap.
     */
    @Override
    public void onComplete() {
        if (activity != null) {
            activity.setFullScreen(false);
        }
        if (player != null) {
            player.seekTo(0);
        }
        dispatchState(PlayState.PAUSE);
    }

    /**
     * Returns to the initial state so that the next play() starts playback again.
     */
    @Override
    public void stop() {
        state = PlayState.INIT;
        started = false;
    }

    public void dispatchState(PlayState state) {
        if (player != null && this.state != null) {
            player.dispatchState(state);
        }
    }

    private void setKeepScreenOn(boolean keepOn) {
        if (activity == null) {
            return;
        }
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns true if playback was already started, or if the player is ready and playback starts
     * now. Returning false leaves started unset, so a later call can retry. The PLAY dispatch is
     * posted to the main thread, and if the activity has left by the time it runs, PAUSE_IF_PLAY
     * follows at once.
     */
    @Override
    public boolean play() {
        if (started) {
            return true;
        }

        if (player != null && player.isReady()) {
            started = true;
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        dispatchState(PlayState.PLAY);
                        if (paused) {
                            dispatchState(PlayState.PAUSE_IF_PLAY);
                        }
                    });

            return true;
        } else {
            return false;
        }
    }

    /**
     * Clamps the position to [0, duration]: with duration 5000, a request of 6000 seeks to 5000
     * and -20 seeks to 0. Before onDurationChanged, duration is 0, so every seek goes to 0.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(Math.min(duration, Math.max(position, 0)));
        }
    }

    public void setControlsVisible(boolean visible) {
        if (controlView == null)
            return;

        controlView.setEnabled(visible);
    }

    @Override
    public void onProgress(int currentProgress, int currentPosition) {
        this.currentPosition = currentPosition;
        showTime(currentTimeText, currentPosition);
        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }
    }

    /**
     * The duration also becomes the player's source duration and the seek bar's maximum, so
     * seek-bar progress and positions use the same millisecond scale.
     */
    @Override
    public void onDurationChanged(int duration) {
        this.duration = duration;
        showTime(durationText, duration);
        if (player != null) {
            player.setSourceDuration(duration);
        }
        if (seekBar != null) {
            seekBar.setMax(duration);
        }
    }

    /**
     * The play button's selected look and the keep-screen-on flag both follow whether the new
     * state is playing.
     */
    @Override
    public void onStateChanged(PlayState state) {
        this.state = state;
        if (playButton != null) {
            playButton.setSelected(state.isPlaying());
        }
        setKeepScreenOn(state.isPlaying());
        if (controlView != null) {
            controlView.refresh();
        }
    }

    @Override
    public void setPlayer(ControlledLayer player) {
        this.player = player;
    }


    /**
     * Formats milliseconds as mm:ss with minutes wrapped at 60, e.g. 125000 gives 02:05, and
     * 3725000 (62 minutes 5 seconds) also gives 02:05.
     */
    private void showTime(TextView textView, int time) {
        int second = time / 1000;
        int minute = second / 60;
        second = second % 60;
        minute = minute % 60;
        String showTime = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        showTime += ":";
        showTime += (second < 10 ? "0" + String.valueOf(second) : String.valueOf(second));

        if (textView != null) {
            textView.setText(showTime);
        }
    }
}
