/*
 * Extends a GSY standard player with a text button at the top end of its frame and a full-screen
 * button that flips a local flag and reports it. The flag starts false and tracks only clicks on
 * that button, not the player's actual screen state. configureControls chooses which of the two
 * buttons show.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The video player of the album and template screens: a full-screen toggle, and a button that
 * switches between a template's vertical and horizontal previews.
 */
public class SmartPickVideo extends StandardGSYVideoPlayer {

    public interface FullScreenClickListener {
        void onFullScreenClick(boolean isFull);
    }

    public interface ChangeClickListener {
        void onChangeClick();
    }

    private final TextView changeButton;
    private boolean fullScreen;
    private FullScreenClickListener fullScreenClickListener;

    public SmartPickVideo(Context context) {
        this(context, null);
    }

    public SmartPickVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeButton = new TextView(context);
        // The added button sits over the player's own views at the top end corner.
        changeButton.setText("⇄");
        addView(changeButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        getFullscreenButton().setOnClickListener(v -> {
            // Each click flips the flag before notifying, so the first click reports true.
            fullScreen = !fullScreen;
            if (fullScreenClickListener != null) fullScreenClickListener.onFullScreenClick(fullScreen);
        });
    }

    public void configureControls(boolean showFullscreen, boolean showChange) {
        // GONE buttons take no space in the layout.
        getFullscreenButton().setVisibility(showFullscreen ? View.VISIBLE : View.GONE);
        changeButton.setVisibility(showChange ? View.VISIBLE : View.GONE);
    }

    public void setFullScreenClickListener(FullScreenClickListener listener) {
        this.fullScreenClickListener = listener;
    }

    public void setChangeClickListener(ChangeClickListener listener) {
        // Each call replaces the button's click handler; the given listener is called on every
        // click.
        changeButton.setOnClickListener(v -> listener.onChangeClick());
    }

    public void setVideoUrl(String url) {
        setUp(url, true, "");
    }
}
