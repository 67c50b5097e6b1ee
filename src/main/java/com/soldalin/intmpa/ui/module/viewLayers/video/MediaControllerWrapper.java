/*
 * Attaches a custom media controller to an anchor view and manages when it is visible. The
 * controller is shown once at construction. After setPlayer, taps on the anchor toggle it, and the
 * enabled flag decides whether a tap may bring it back. Play, pause and seek requests reach a
 * PreviewControl through MediaPlayerAdapter, and fullscreen clicks reach the ControllerListener.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.intmpa.ui.module.video.PreviewControl;
import com.soldalin.intmpa.ui.widget.NativeMediaController;

public class MediaControllerWrapper {

    private NativeMediaController mediaController;
    private View anchorView;
    private MediaPlayerAdapter mediaPlayerAdapter;

    /**
     * Starts false, so until setEnabled(true) a tap can hide the controls but never show them.
     */
    private boolean enabled;
    private ControllerListener listener;

    public MediaControllerWrapper(View anchorView) {

        this.anchorView = anchorView;

        mediaController = new MediaControllerView(anchorView.getContext()) {
            @Override
            public void onFullscreenToggle() {
                if (MediaControllerWrapper.this.listener != null) {
                    MediaControllerWrapper.this.listener.onControlsRequested();
                }
            }
        };
        // The anchor must be a ViewGroup or this cast throws ClassCastException.
        mediaController.setAnchorView((ViewGroup) anchorView);

        // Shown once regardless of enabled, using the plain show rather than the persistent one.
        showControls();
    }

    private void showControls() {
        mediaController.show();
    }

    private void showIfEnabled() {
        if (enabled) {
            mediaController.showPersistently();
        }
    }

    /**
     * A tap while the controls are showing hides them. While they are hidden, they stay up
     * persistently only when enabled.
     */
    private void toggleControls() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            showIfEnabled();
        }
    }

    /**
     * 设置播放器
     */
    public void setPlayer(PreviewControl player) {

        mediaPlayerAdapter = new MediaPlayerAdapter(player);
        mediaController.setMediaPlayer(mediaPlayerAdapter);

        // Returning true consumes the touches that reach the anchor, so its own onTouchEvent is
        // skipped. performClick on ACTION_UP keeps click handling and accessibility working.
        anchorView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleControls();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
            return true;
        });

    }

    /**
     * 可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        mediaController.setEnabled(enabled);

        // Hides on disable so persistently shown controls do not linger.
        if (!enabled) {
            if (mediaController != null && mediaController.isShowing()) {
                mediaController.hide();
            }
        }

        refresh();
    }


    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        if (mediaController != null) {
            mediaController.refresh();
        }
    }

    public interface ControllerListener {
        void onControlsRequested();
    }
}
