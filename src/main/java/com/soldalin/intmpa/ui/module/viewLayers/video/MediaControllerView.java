/*
 * Supplies a custom-layout UI to NativeMediaController. The generator handed to the base class
 * inflates the layout and binds its start button, time labels, seek bar and fullscreen button into
 * a MediaControllerViews holder, together with the play, stop and fullscreen icon resources.
 * Fullscreen clicks are routed to onFullscreenToggle, which each subclass implements.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.widget.MediaControllerViews;
import com.soldalin.intmpa.ui.widget.NativeMediaController;

public abstract class MediaControllerView extends NativeMediaController {

    public MediaControllerView(final Context context) {
        super(context);

        setUIGenerator(() -> {
            // Inflated with no parent, so layout parameters declared on the layout's root are not
            // applied here.
            View matchResourceView = LayoutInflater.from(context).inflate(R.layout.video_native_media_controler_custom, null);
            MediaControllerViews mediaControllerViews = new MediaControllerViews();
            mediaControllerViews.rootView = matchResourceView;
            mediaControllerViews.startButton = matchResourceView.findViewById(R.id.video_native_media_controller_custom_btn_start);
            mediaControllerViews.currentTimeText = matchResourceView.findViewById(R.id.video_native_media_controller_custom_currenttime);
            mediaControllerViews.totalTimeText = matchResourceView.findViewById(R.id.video_native_media_controller_custom_totaltime);
            mediaControllerViews.seekBar = matchResourceView.findViewById(R.id.video_native_media_controller_custom_seekbar);
            mediaControllerViews.fullscreenButton = matchResourceView.findViewById(R.id.video_native_media_controller_custom_btn_unfullscreen);

            mediaControllerViews.stopIcon = R.drawable.ic_stop;
            mediaControllerViews.playIcon = R.drawable.ic_play;
            mediaControllerViews.fullscreenIcon = R.drawable.selector_video_btn_fullscreen;
            mediaControllerViews.unfullscreenIcon = R.drawable.selector_video_btn_unfullscreen;

            // Fullscreen taps only invoke the subclass hook. Nothing is resized here.
            mediaControllerViews.setFullscreenClickListener(v -> onFullscreenToggle());

            return mediaControllerViews;
        });
    }

    @Override
    public void setMediaPlayer(NativeMediaController.MediaPlayerControl player) {
        super.setMediaPlayer(player);
    }

    /**
     * MediaControllerWrapper implements this by forwarding to its ControllerListener.
     */
    public abstract void onFullscreenToggle();
}
