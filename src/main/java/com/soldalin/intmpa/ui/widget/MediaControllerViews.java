/*
 * Holds the views and icons of one media controller layout, filled in by a UIGenerator;
 * NativeMediaController wires its listeners to them and passes the icon resource ids to
 * setImageResource as the play and full-screen states change.
 */
package com.soldalin.intmpa.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of a media controller layout and the icons of its buttons' states.
 */
public class MediaControllerViews {
    public View rootView;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public SeekBar seekBar;
    /**
     * Drawable resource ids: stopIcon shows while the player plays, playIcon while it does not.
     */
    public int stopIcon;
    public int playIcon;
    public int fullscreenIcon;
    public int unfullscreenIcon;

    public void setFullscreenClickListener(View.OnClickListener listener) {
        // The full-screen button may be absent from a layout, so a null one is skipped.
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(listener);
        }
    }
}
