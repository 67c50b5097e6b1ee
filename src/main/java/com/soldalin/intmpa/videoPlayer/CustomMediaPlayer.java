/*
 * Wraps one android.media.MediaPlayer and passes this wrapper, not the inner player, to the
 * prepared, completion and error listeners. A source is opened with setDataSource and then
 * prepareAsync, and start, seek and the size and duration getters follow MediaPlayer's own call
 * order after onPrepared. The volume and muted fields together decide what reaches the player, so
 * muting keeps the level that unmuting restores.
 */
package com.soldalin.intmpa.videoPlayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

/**
 * A media player over android.media.MediaPlayer that opens a MediaSource, plays at a chosen speed,
 * and whose sound can be muted.
 */
public class CustomMediaPlayer implements AudioControl {

    public interface OnPreparedListener {
        void onPrepared(CustomMediaPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(CustomMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(CustomMediaPlayer player, int what, int extra);
    }

    private final MediaPlayer player = new MediaPlayer();
    private float volume = 1f;
    private boolean muted;

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        // Only the left level is kept, and setMute later applies it to both channels. While muted
        // the player gets 0, and the new level waits for the unmute.
        volume = left;
        player.setVolume(muted ? 0 : left, muted ? 0 : right);
    }

    public void setDataSource(MediaSource source) throws IOException {
        player.setDataSource(source.getUri().toString());
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setPlaybackSpeed(float speed) {
        // PlaybackParams exists from API 23; below it the call does nothing and playback keeps
        // normal speed.
        if (Build.VERSION.SDK_INT >= 23) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    @Override
    public void setMute(boolean mute) {
        muted = mute;
        player.setVolume(mute ? 0 : volume, mute ? 0 : volume);
    }

    @Override
    public boolean isAudioAvailable() {
        // false when muted or when the kept level is 0, as after setVolume(0, 1).
        return !muted && volume > 0;
    }
}
