/*
 * Drives one video as a drawable layer: the player gets a Surface built from the layer's
 * SurfaceTexture, and each render pass draws that texture through a SpriteBatch. detachSurface
 * sets blending and registers a listener that stores the VideoInfo and picks the drawn size for
 * the scale type. It then prepares the player and wraps it in a ScaledPlayerWrapper, which asLayer
 * returns. render draws nothing until that listener has fired, because drawing reads both
 * videoInfo and size. Pause, resume, destroy, mute, scale and listener calls are passed to the
 * player when it is not null.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.ImageView;

import render.gl.canvas.SpriteBatch;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import render.gl.canvas.program.RenderProgram;

import com.soldalin.intmpa.model.BlendFunc;
import com.soldalin.intmpa.ui.module.video.ScaledPlayerWrapper;
import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.PlayState;
import com.soldalin.intmpa.ui.module.viewLayers.model.VideoInfo;

/**
 * <p>
 * 视频源，
 * </p>
 */
public class VideoLayer extends BaseLayer implements VideoLayerControl {

    /**
     * Receives the Surface and all playback calls; outside the constructor and detachSurface,
     * every method that calls into it checks it for null first.
     */
    private com.soldalin.intmpa.ui.module.viewLayers.video.VideoLayer player;
    /**
     * Null until detachSurface runs, so asLayer returns null before then and the info listener
     * skips setting a target duration.
     */
    private ScaledPlayerWrapper timer;

    /**
     * 每帧时长
     */
    private float frameDuration; // ms;

    /**
     * 视频播放模式
     */
    private boolean loop;

    /**
     * 视频间的混合模式
     */
    private BlendFunc blendFunc;

    /**
     * 视频信息，判断是横屏还是竖屏
     */
    private VideoInfo videoInfo;
    /**
     * Drawn rectangle size, chosen in the info listener from scaleType; its offset feeds
     * drawVideoWithOffset.
     */
    protected VideoInfo.Size size;

    /**
     * 视频缩放模式：做3种 center_inside，center_crop，fit_xy
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;

    /**
     * Set through setFilter or created on the first render, and destroyed in onDestroy.
     */
    private TextureFilter filter;

    public VideoLayer(com.soldalin.intmpa.ui.module.viewLayers.video.VideoLayer player, int frameDuration, boolean loop, BlendFunc blendFunc) {
        this.player = player;
        this.loop = loop;
        this.blendFunc = blendFunc;
        // Stores 1000 divided by the argument, so 25 gives 40; getScale returns this value.
        this.frameDuration = 1000f / frameDuration;
        player.setFullscreen(loop);
    }

    @Override
    public void detachSurface(SurfaceTexture surface, RenderProgram state) {
        // A null blendFunc leaves setBlend uncalled, so the program keeps whatever blend state it
        // already had.
        if (blendFunc != null) {
            state.setBlend(blendFunc.getSFactor(), blendFunc.getDFactor(), blendFunc.getFunc(),
                    blendFunc.getSFactorAlpha(), blendFunc.getDFactorAlpha(), blendFunc.getFuncAlpha());
        }

        final Surface surface2 = new Surface(surface);
        // Registered before prepare so it is in place when the player reports video info; it sets
        // size, the timer's target duration and the program size from that info.
        player.setVideoInfoListener(v -> {
            videoInfo = v;
            // 居中对齐，取居中适应后的尺寸
            if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                size = v.getVideoCenterInsideSize();
                // 居中裁剪，取居中裁剪后的尺寸
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                size = v.getVideoCenterCropSize();
                // 填充的话，不需要修正，
            } else {
                size = v.getVideoFixXYSize();
            }

            // If this callback runs before timer is assigned below, the target duration is not
            // passed to the wrapper.
            if (timer != null) {
                timer.setTargetDuration(v.getVideoTotalLength());
            }
            state.setSize(size.getWidth(), size.getHeight());
        });

        player.prepare(surface2);

        // Created after prepare; asLayer hands this wrapper out as the ControlledLayer.
        timer = new ScaledPlayerWrapper(player);
    }

    @Override
    public int getDuration() {
        // Returns 0 until the info listener has stored videoInfo.
        if(videoInfo != null){
            return videoInfo.getVideoTotalLength();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return loop;
    }

    @Override
    public com.soldalin.intmpa.ui.module.viewLayers.video.VideoLayer getVideoTexture() {
        return player;
    }

    @Override
    public float getScale() {
        return frameDuration;
    }

    @Override
    public int getCurrentPosition() {
        return (null != player ? player.getCurrentPosition() : 0);
    }

    public BlendFunc getBlendFunc() {
        return blendFunc;
    }

    public TextureFilter getFilter() {
        return filter;
    }

    @Override
    public void onDestroy() {
        // The filter is destroyed here, including the BasicTextureFilter that render may have
        // created.
        if (null != filter) {
            filter.destroy();
        }
        if (null != player) {
            player.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (null != player) {
            player.setPlaybackStatus(PlayState.PAUSE_IF_PLAY);
        }
    }

    @Override
    public void onResume() {
        if (null != player) {
            player.setPlaybackStatus(PlayState.PLAY_IF_PAUSE);
        }
    }

    @Override
    public ControlledLayer asLayer() {
        return timer;
    }

    @Override
    public void attachSurface(SurfaceTexture surface, RenderProgram state) {
        if (blendFunc != null) {
            state.setBlend(blendFunc.getSFactor(), blendFunc.getDFactor(), blendFunc.getFunc(),
                    blendFunc.getSFactorAlpha(), blendFunc.getDFactorAlpha(), blendFunc.getFuncAlpha());
        }

        // Blending is applied even without a player; only the Surface hand-off is skipped.
        if (null == player) {
            return;
        }

        player.setSurface(new Surface(surface));
    }

    @Override
    public void render(int width, int height, SpriteBatch drawer, SurfaceTexture surface, RenderProgram state) {
        // Frames are skipped until the info listener has set videoInfo and size, both read by
        // drawVideoWithOffset.
        if (videoInfo == null) {
            return;
        }

        // The BasicTextureFilter is created once and reused on later frames.
        filter = filter == null ? new BasicTextureFilter() : filter;
        state.setRenderEnabled(true);

        drawVideo(drawer, surface, state, filter, size, scaleType);
    }

    public void drawVideo(SpriteBatch drawer, SurfaceTexture surface, RenderProgram state, TextureFilter mFilter, VideoInfo.Size videoSize, ImageView.ScaleType scaleType) {
        drawVideoWithOffset(drawer, surface, state, mFilter, videoSize, scaleType, 0, 0);
    }

    public void drawVideoWithOffset(SpriteBatch drawer, SurfaceTexture surface, RenderProgram state, TextureFilter mFilter, VideoInfo.Size videoSize, ImageView.ScaleType scaleType, float xOffset, float yOffset) {
        // 绘制视频，视频帧缩放
        int preX = 0;
        int preY = 0;
        int afterX = videoSize.getWidth();
        int afterY = videoSize.getHeight();

        // Portrait with CENTER_CROP or landscape with CENTER_INSIDE moves the rectangle down by
        // the offset, and the opposite pairs move it right. For a 720x405 size with offset 100 in
        // the first case, the corners are (0,100) and (720,505) before xOffset and yOffset are
        // added. FIT_XY matches neither branch and draws from (0,0).
        if (videoInfo.isVertical() && scaleType == ImageView.ScaleType.CENTER_CROP || !videoInfo.isVertical() && scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            preY = videoSize.getOffset();
            afterY += videoSize.getOffset();
        } else if (videoInfo.isVertical() && scaleType == ImageView.ScaleType.CENTER_INSIDE || !videoInfo.isVertical() && scaleType == ImageView.ScaleType.CENTER_CROP) {
            preX = videoSize.getOffset();
            afterX += videoSize.getOffset();
        }
        // Both corners are shifted by xOffset and yOffset; drawVideo passes 0 for both.
        drawer.draw(state, surface, preX + xOffset, preY + yOffset, afterX + xOffset, afterY + yOffset, mFilter);
    }

    @Override
    public void setListener(DurationListener listener) {
        if (null != player) {
            player.setVideoLayerListener(listener);
        }
    }

    /**
     * Returns this so calls can be chained; a filter set here replaces the BasicTextureFilter that
     * render would create and is destroyed in onDestroy.
     */
    public VideoLayerControl setFilter(TextureFilter filter) {
        this.filter = filter;
        return this;
    }

    public void setMute(boolean mute) {
        if (null != player) {
            // The loop field used by isPlaying is left unchanged.
            player.setMute(mute);
        }
    }

    @Override
    public void applyScale(float scale) {
        if (null != player) {
            player.setScale(scale);
        }
    }
}
