/*
 * Plays video through CustomMediaPlayer. prepare builds a muted player on the given Surface,
 * resolves the data source URI into a MediaSource asynchronously, and starts async preparation.
 * When the player reports prepared, the layer leaves INIT, computes layout sizes from the video
 * and container dimensions for the VideoInfoListener, and reports the duration to the
 * DurationListener. Playback requests made before that point are dropped. After it,
 * setPlaybackStatus maps PlayState values onto the player and echoes each accepted state to the
 * listener. onDestroy releases the player but keeps the resolved MediaSource for a later prepare.
 */
package com.soldalin.intmpa.ui.module.viewLayers.video;

import android.net.Uri;
import android.view.Surface;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.model.VideoInfo;
import com.soldalin.intmpa.videoPlayer.AudioControl;
import com.soldalin.intmpa.videoPlayer.CustomMediaPlayer;
import com.soldalin.intmpa.videoPlayer.MediaSource;
import com.soldalin.intmpa.videoPlayer.MediaSourceResolver;

import java.io.IOException;

public class CustomVideoLayer extends BaseVideoLayer implements CustomMediaPlayer.OnPreparedListener, CustomMediaPlayer.OnErrorListener, CustomMediaPlayer.OnCompletionListener {

    private VideoInfoListener videoInfoListener;
    private DurationListener completionListener;

    private VideoInfo videoInfo;

    private CustomMediaPlayer videoPlayer;

    /**
     * Survives onDestroy, so a later prepare reuses it instead of resolving the URI again.
     */
    private MediaSource mediaSource;

    /**
     * Whether the video was playing when it was paused by PAUSE_IF_PLAY
     */
    private boolean wasPlaying;

    private float playbackSpeed;

    public CustomVideoLayer(String dataSource, int screenMode, float playbackSpeed,
                            float scale, float[] originalSize) {
        super(dataSource, screenMode, scale, originalSize);
        this.playbackSpeed = playbackSpeed;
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
    private void updateVideoInfo(CustomMediaPlayer mediaPlayer) {

        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // the basis: 以何为基准，无论如何变化都以视频在布局容器中能显示的最大范围为基准，居中显示
        //  这里就是用宽还是用高？ scaledWidth/scaledHeight->视频容器的宽和高; shrinkForMode(true, videoWidth)/shrinkForMode(false, videoHeight) ->视频view的宽和高
        boolean baseWidth = Float.valueOf(scaledWidth) / Float.valueOf(scaledHeight) > Float.valueOf(shrinkForMode(true, videoWidth)) / Float.valueOf(shrinkForMode(false, videoHeight));

        videoInfo = new VideoInfo(videoPlayer.getDuration(), baseWidth);
        VideoInfo.Size video = new VideoInfo.Size();
        video.setHeight(videoHeight);
        video.setWidth(videoWidth);
        videoInfo.setVideoOriginalSize(video);

        //  视频拉伸铺满容器
        VideoInfo.Size xySize = new VideoInfo.Size();
        // In mode 2 the width is doubled and in mode 1 the height, so a 1000x500 container in mode
        // 2 gives 2000x500.
        xySize.setWidth(expandForMode(true, scaledWidth));
        xySize.setHeight(expandForMode(false, scaledHeight));
        videoInfo.setVideoFixXYSize(xySize);

        //  video完整显示在容器中
        VideoInfo.Size inside = new VideoInfo.Size();
        // These use the raw video size, not the mode-adjusted one, and both video dimensions must
        // be non-zero for the integer divisions. In the true case the video fits by height: the
        // width is 500*1280/720 = 888 after truncation and the height is 500.
        inside.setWidth(baseWidth ? (scaledHeight * videoWidth / videoHeight) : scaledWidth);
        inside.setHeight(baseWidth ? scaledHeight : (scaledWidth * videoHeight / videoWidth));
        int baseline = baseWidth ? scaledWidth : scaledHeight;
        // Centring gap along the axis that is not filled, horizontal when the flag is true: (1000
        // - 888) / 2 = 56.
        inside.setOffset((baseline - (baseWidth ? inside.getWidth() : inside.getHeight())) / 2);
        videoInfo.setVideoCenterInsideSize(inside);

        //  保持video居中显示并剪切
        VideoInfo.Size crop = new VideoInfo.Size();
        // Crop fills the other axis instead, so the video overflows. In the true case the width is
        // 1000 and the height is 720*1000/1280 = 562.
        crop.setWidth(baseWidth ? scaledWidth : (scaledHeight * videoWidth / videoHeight));
        crop.setHeight(baseWidth ? (videoHeight * scaledWidth / videoWidth) : scaledHeight);
        baseline = baseWidth ? scaledHeight : scaledWidth;
        // Goes negative when the video overflows: (500 - 562) / 2 = -31, since integer division
        // truncates toward zero.
        crop.setOffset((baseline - (baseWidth ? crop.getHeight() : crop.getWidth())) / 2);
        videoInfo.setVideoCenterCropSize(crop);

        if (videoInfoListener != null) {
            videoInfoListener.onVideoInfo(videoInfo);
        }
    }

    @Override
    public boolean isReady() {
        // True from PREPARED onward, including after STOP. Before any prepare, playStatus is null,
        // which also compares unequal to INIT.
        return playStatus != PlayState.INIT;
    }

    @Override
    public void setPlaybackStatus(PlayState status) {

        // Requests made before preparation finishes, or after onDestroy, are dropped rather than
        // queued.
        if (videoPlayer == null || playStatus == PlayState.INIT) {
            return;
        }

        if (PlayState.PAUSE_IF_PLAY == status) {
            // Lets a later PLAY_IF_PAUSE resume only what this pause interrupted. PLAY_IF_PAUSE
            // does not clear the flag.
            wasPlaying = playStatus == PlayState.PLAY || playStatus == PlayState.PLAY_IF_PAUSE;
        } else if (PlayState.PLAY_IF_PAUSE == status) {
            if (!wasPlaying) {
                return;
            }
        }
        // Stored before acting, so a state outside the switch, such as PREPARED, is only recorded
        // and reported. Storing INIT would block later calls until the next onPrepared.
        playStatus = status;
        switch (status) {
            case PAUSE:
            case PAUSE_IF_PLAY:
                videoPlayer.pause();
                break;
            case PLAY:
            case PLAY_IF_PAUSE:
                videoPlayer.start();
                break;
            case STOP:
                videoPlayer.stop();
                break;
        }
        if (completionListener != null) {
            // Sent for every request that passes the guards, with the status exactly as given.
            completionListener.onStateChanged(status);
        }

    }

    @Override
    public int getCurrentPosition() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int time) {

        if (videoPlayer == null) {
            return;
        }

        // Neither the INIT state nor seekInterceptor is checked here.
        videoPlayer.seekTo(time);

    }

    @Override
    public void onDestroy() {

        if (videoPlayer != null) {
            // Goes through setPlaybackStatus, so no stop is issued if the player never left INIT.
            setPlaybackStatus(PlayState.STOP);
            videoPlayer.setSurface((Surface) null);
            videoPlayer.release();
        }

        videoInfoListener = null;
        // completionListener and mediaSource are kept. With videoPlayer null, a pending load
        // callback and the other calls return early.
        videoPlayer = null;
    }

    @Override
    public void prepare(Surface surface) {

        // Holds off setPlaybackStatus until onPrepared fires for the new player.
        playStatus = PlayState.INIT;

        videoPlayer = new CustomMediaPlayer();
        videoPlayer.setOnPreparedListener(this);
        videoPlayer.setOnCompletionListener(this);
        videoPlayer.setOnErrorListener(this);
        videoPlayer.setSurface(surface);
        // Starts at zero volume. The inherited setMute does nothing, so volume changes go through
        // getPlayerControl.
        videoPlayer.setVolume(0, 0);

        MediaSourceResolver.LoadCallback callback = new MediaSourceResolver.LoadCallback() {
            @Override
            public void onLoaded(MediaSource resolvedMediaSource) {
                // Covers onDestroy running while the source was still resolving.
                if (videoPlayer == null) {
                    return;
                }
                try {
                    CustomVideoLayer.this.mediaSource = resolvedMediaSource;
                    videoPlayer.setDataSource(resolvedMediaSource);
                    // Preparation completes later in onPrepared. The playback speed set right
                    // after replaces 0 with 2.0.
                    videoPlayer.prepareAsync();
                    //加速视频播放
                    videoPlayer.setPlaybackSpeed(playbackSpeed == 0 ? 2.0f : playbackSpeed);
                } catch (IOException e) {
                    // Any failure here leaves playStatus at INIT, so playback requests keep being
                    // dropped.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        };

        // The first prepare resolves dataSource as a URI with the application context. Later ones
        // invoke the callback synchronously with the cached source.
        if (mediaSource == null) {
            Uri uri = Uri.parse(dataSource);
            MediaSourceResolver.resolve(AppContainer.getInstance().getContext(), uri, callback);
        } else {
            //已有mediaSource时直接复用
            callback.onLoaded(mediaSource);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (videoPlayer != null) {
            videoPlayer.setSurface(surface);
        }
    }

    @Override
    public void onCompletion(CustomMediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }


    @Override
    public AudioControl getPlayerControl() {
        // The player itself, or null before prepare and after onDestroy.
        return videoPlayer;
    }

    @Override
    public void onPrepared(CustomMediaPlayer mp) {
        playStatus = PlayState.PREPARED;

        // Sizes are dispatched before the duration.
        updateVideoInfo(mp);

        if (completionListener != null) {
            completionListener.onDurationChanged(videoPlayer.getDuration());
        }
    }

    @Override
    public boolean onError(CustomMediaPlayer mp, int what, int extra) {
        // Reports the error as unhandled and leaves playStatus unchanged.
        return false;
    }

}
