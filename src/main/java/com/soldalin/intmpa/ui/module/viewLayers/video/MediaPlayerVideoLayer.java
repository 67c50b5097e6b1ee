/*
 * Plays video through the platform MediaPlayer. prepare creates the player on a Surface, passes
 * the data source string directly and prepares asynchronously. onPrepared leaves INIT, computes
 * layout sizes for the VideoInfoListener, reports the duration, and starts playback when autoPlay
 * is set. setPlaybackStatus maps PlayState values onto the player but skips pause and stop while
 * the player is only prepared. A SeekInterceptor can take over seekTo. Rescaling after preparation
 * recomputes and resends the sizes.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import android.media.MediaPlayer;
import android.view.Surface;

import app.util.log.Logger;

import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.model.VideoInfo;

import java.io.IOException;

public class MediaPlayerVideoLayer extends BaseVideoLayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private VideoInfoListener videoInfoListener;
    private DurationListener completionListener;

    private VideoInfo videoInfo;

    private MediaPlayer mediaPlayer;

    /**
     * Whether the video was playing when it was paused by PAUSE_IF_PLAY
     */
    private boolean resumeAfterPrepare;

    public MediaPlayerVideoLayer(String dataSource, int screenMode, float scale, float[] originalSize) {
        super(dataSource, screenMode, scale, originalSize);
    }

    @Override
    public void setVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    @Override
    public void setVideoLayerListener(DurationListener listener) {
        completionListener = listener;
    }

    /**
     * 计算并分发视频尺寸信息
     */
    public void updateVideoInfo(MediaPlayer mediaPlayer) {

        // Both dimensions must be non-zero for the integer divisions below.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // the basis: 以何为基准，无论如何变化都以视频在布局容器中能显示的最大范围为基准，居中显示
        //  这里就是用宽还是用高？ scaledWidth/scaledHeight->视频容器的宽和高; shrinkForMode(true, videoWidth)/shrinkForMode(false, videoHeight) ->视频view的宽和高
        boolean baseWidth = Float.valueOf(scaledWidth) / Float.valueOf(scaledHeight) > Float.valueOf(shrinkForMode(true, videoWidth)) / Float.valueOf(shrinkForMode(false, videoHeight));

        videoInfo = new VideoInfo(this.mediaPlayer.getDuration(), baseWidth);
        VideoInfo.Size video = new VideoInfo.Size();
        video.setHeight(videoHeight);
        video.setWidth(videoWidth);
        videoInfo.setVideoOriginalSize(video);

        //  视频拉伸铺满容器
        VideoInfo.Size xySize = new VideoInfo.Size();
        xySize.setWidth(expandForMode(true, scaledWidth));
        xySize.setHeight(expandForMode(false, scaledHeight));
        videoInfo.setVideoFixXYSize(xySize);

        //  video完整显示在容器中
        VideoInfo.Size inside = new VideoInfo.Size();
        inside.setWidth(baseWidth ? (scaledHeight * videoWidth / videoHeight) : scaledWidth);
        // In the false case the width is 500 and the height is 500*720/1280 = 281 after
        // truncation.
        inside.setHeight(baseWidth ? scaledHeight : (scaledWidth * videoHeight / videoWidth));
        int baseline = baseWidth ? scaledWidth : scaledHeight;
        // Centres vertically in that case: (1000 - 281) / 2 = 359.
        inside.setOffset((baseline - (baseWidth ? inside.getWidth() : inside.getHeight())) / 2);
        videoInfo.setVideoCenterInsideSize(inside);

        //  保持video居中显示并剪切
        VideoInfo.Size crop = new VideoInfo.Size();
        crop.setWidth(baseWidth ? scaledWidth : (scaledHeight * videoWidth / videoHeight));
        // In the false case the height is 1000 and the width is 1000*1280/720 = 1777, wider than
        // the container.
        crop.setHeight(baseWidth ? (videoHeight * scaledWidth / videoWidth) : scaledHeight);
        baseline = baseWidth ? scaledHeight : scaledWidth;
        // A negative offset trims both sides: (500 - 1777) / 2 = -638.
        crop.setOffset((baseline - (baseWidth ? crop.getHeight() : crop.getWidth())) / 2);
        videoInfo.setVideoCenterCropSize(crop);

        if (videoInfoListener != null) {
            videoInfoListener.onVideoInfo(videoInfo);
        }
    }

    @Override
    public boolean isReady() {
        return playStatus != PlayState.INIT;
    }

    @Override
    public void setMute(boolean isMute) {

        if (mediaPlayer != null) {
            // Both channels go to 0 or to full volume. Before prepare or after onDestroy nothing
            // happens.
            mediaPlayer.setVolume(isMute ? 0.0f : 1.0f, isMute ? 0.0f : 1.0f);
        }
    }

    @Override
    public void setPlaybackStatus(PlayState status) {

        // Logged before the guards, so dropped requests also appear in the log.
        Logger.debug("VideoControlLog set video play status :" + status);

        if (mediaPlayer == null || playStatus == PlayState.INIT) {
            return;
        }

        if (PlayState.PAUSE_IF_PLAY == status) {
            // A later PLAY_IF_PAUSE starts playback only if this pause interrupted PLAY or
            // PLAY_IF_PAUSE.
            resumeAfterPrepare = playStatus == PlayState.PLAY || playStatus == PlayState.PLAY_IF_PAUSE;
        } else if (PlayState.PLAY_IF_PAUSE == status) {
            if (!resumeAfterPrepare) {
                return;
            }
        }

        switch (status) {
            case PAUSE:
            case PAUSE_IF_PLAY:
                // A player that is only prepared has never started, so the pause is skipped and
                // playStatus stays PREPARED.
                if (playStatus != PlayState.PREPARED) {
                    mediaPlayer.pause();
                    playStatus = status;
                }
                break;
            case PLAY:
            case PLAY_IF_PAUSE:
                mediaPlayer.start();
                playStatus = status;
                break;
            case STOP:
                // Also skipped from PREPARED, so onDestroy releases a never-started player without
                // stopping it.
                if (playStatus != PlayState.PREPARED) {
                    mediaPlayer.stop();
                    playStatus = status;
                }
                break;
        }

        // Notified with the requested status even when the switch skipped it, so the listener may
        // see PAUSE while playStatus is still PREPARED.
        if (completionListener != null) {
            completionListener.onStateChanged(status);
        }
    }

    @Override
    public int getCurrentPosition() {
        // 0 while preparing, as well as before prepare and after onDestroy.
        return playStatus == PlayState.INIT ? 0 : (mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
    }

    @Override
    public void seekTo(int time) {

        if (mediaPlayer == null) {
            return;
        }

        // Seeks made during preparation are dropped, not deferred.
        if (playStatus == PlayState.INIT) {
            return;
        }

        if (seekInterceptor != null) {
            // When the interceptor claims the seek, the player is left where it is.
            if (seekInterceptor.intercept(time)) {
                return;
            }
        }

        Logger.debug("VideoControlLog seekTo=" + time);
        mediaPlayer.seekTo(time);
    }

    @Override
    public void onDestroy() {

        if (mediaPlayer != null) {
            // Goes through setPlaybackStatus, so no stop is issued while the state is INIT or
            // PREPARED.
            setPlaybackStatus(PlayState.STOP);
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
        }

        videoInfoListener = null;
        // completionListener is kept. With mediaPlayer null, later calls return early until
        // prepare runs again.
        mediaPlayer = null;
    }

    @Override
    public void prepare(Surface surface) {

        // Blocks playback and seek requests until onPrepared.
        playStatus = PlayState.INIT;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setSurface(surface);
        try {
            // dataSource is passed as given, without resolving. An IOException is rethrown
            // unchecked with dataSource in the message, so prepare fails in the caller.
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(dataSource + "\u3000Video resource not found");
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // Before prepare only the sizes are stored. Once the player is prepared, VideoInfo is
        // rebuilt and sent again.
        if (mediaPlayer != null && playStatus != PlayState.INIT) {
            updateVideoInfo(mediaPlayer);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        playStatus = PlayState.PREPARED;

        updateVideoInfo(mp);

        if (completionListener != null) {
            completionListener.onDurationChanged(mediaPlayer.getDuration());
        }

        // autoPlay starts false in the base constructor, so playback begins here only if it has
        // been set to true.
        if (autoPlay) {
            setPlaybackStatus(PlayState.PLAY);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug("VideoControlLog set video on error what:" + what + ", extra:" + extra);
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion.
        return false;
    }
}
