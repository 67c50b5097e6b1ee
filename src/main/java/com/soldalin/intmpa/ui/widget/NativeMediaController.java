/*
 * Drives a MediaPlayerControl through a view set built by a UIGenerator. setAnchorView builds and
 * wires those views; show or showPersistently adds this view to the anchor and starts a task that
 * calls refresh every 200 ms, and hide stops it. setUIGenerator must be called before
 * setAnchorView, and show does nothing until an anchor is set. The seek bar uses a fixed 0 to 1000
 * scale, which refresh and the seek listener convert to and from the player's milliseconds.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * Play/pause, position and full-screen controls over a player, shown in an anchor view while
 * enabled. Shown for a few seconds, or until hidden when shown persistently.
 */
public class NativeMediaController extends FrameLayout {
    private static final int SHOW_TIMEOUT_MS = 3000;
    private static final int PROGRESS_MS = 200;

    public interface MediaPlayerControl {
        int getCurrentPosition();

        int getDuration();

        boolean isPlaying();

        void pause();

        void seekTo(int position);

        void start();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        int getBufferPercentage();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    public interface UIGenerator {
        MediaControllerViews generate();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by show; showPersistently removes it, so a persistent show is not cut short by an
     * earlier timed one.
     */
    private final Runnable hideTask = this::hide;
    /** While shown, the position, time and play state follow the player. */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, PROGRESS_MS);
        }
    };
    private UIGenerator generator;
    private MediaControllerViews views;
    private MediaPlayerControl player;
    private ViewGroup anchor;
    private boolean showing;

    public NativeMediaController(Context context) {
        super(context);
        // Off until enabled (the screen's own controls are hidden), so one time bar shows.
        setEnabled(false);
    }

    public void setUIGenerator(UIGenerator generator) {
        this.generator = generator;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        refresh();
    }

    public void setAnchorView(ViewGroup anchor) {
        this.anchor = anchor;
        removeAllViews();
        // Each call discards the previous views and builds a new set, so the listeners below
        // attach to the new views only.
        views = generator.generate();
        addView(views.rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        views.startButton.setOnClickListener(v -> {
            if (player == null) return;
            // Toggles from the player's own state, then refreshes at once so the icon changes
            // without waiting for the next progress tick.
            if (player.isPlaying()) player.pause(); else player.start();
            refresh();
        });
        views.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    // Converts thousandths back to milliseconds in long arithmetic: progress 250
                    // of a 180000 ms duration seeks to 45000. Only user moves seek; setProgress
                    // from refresh arrives with fromUser false and does not feed back.
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                    refresh();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress is in thousandths of the duration, not in milliseconds.
        views.seekBar.setMax(1000);
    }

    public void show() {
        showPersistently();
        // Posted after showPersistently removed any earlier hide, so each show restarts the 3
        // second countdown.
        handler.postDelayed(hideTask, SHOW_TIMEOUT_MS);
    }

    public void showPersistently() {
        handler.removeCallbacks(hideTask);
        if (anchor == null) return;
        // While disabled, a request to show hides the controller instead.
        if (!isEnabled()) {
            hide();
            return;
        }
        // Added to the anchor only once; later shows change only the visibility.
        if (getParent() == null) {
            anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(View.VISIBLE);
        showing = true;
        handler.removeCallbacks(progressTask);
        // Run at once to show current values, after removing any pending run so only one 200 ms
        // loop exists.
        progressTask.run();
    }

    public void hide() {
        setVisibility(View.GONE);
        showing = false;
        handler.removeCallbacks(progressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling once detached.
        handler.removeCallbacks(progressTask);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Shows the player's current position, duration, play state and full-screen state. */
    public void refresh() {
        if (views == null || player == null) return;
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        views.currentTimeText.setText(format(position));
        views.totalTimeText.setText(format(duration));
        // Uses long because position * 1000 overflows int past 2147483 ms; 45000 of 180000 gives
        // 250, and a zero duration gives 0.
        views.seekBar.setProgress(duration > 0 ? (int) ((long) position * 1000 / duration) : 0);
        views.startButton.setImageResource(player.isPlaying() ? views.stopIcon : views.playIcon);
        if (views.fullscreenButton != null) {
            views.fullscreenButton.setImageResource(player.isFullScreen() ? views.unfullscreenIcon : views.fullscreenIcon);
        }
    }

    private static String format(int ms) {
        // Negative times show as 00:00; minutes do not wrap at 60, so 125000 gives "02:05" and
        // 3725000 gives "62:05".
        int seconds = Math.max(0, ms / 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
