/*
 * Contract for a video layer: on top of Layer's lifecycle and rendering it reports duration,
 * position and playing state, attaches to and detaches from a SurfaceTexture with a RenderProgram,
 * exposes its VideoLayer texture and a ControlledLayer view, and takes a texture filter.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.graphics.SurfaceTexture;

import com.soldalin.intmpa.ui.module.viewLayers.ControlledLayer;
import com.soldalin.intmpa.ui.module.viewLayers.DurationListener;
import com.soldalin.intmpa.ui.module.viewLayers.video.VideoLayer;

import render.gl.canvas.program.RenderProgram;

public interface VideoLayerControl extends Layer {

    int getDuration();

    int getCurrentPosition();

    void setListener(DurationListener listener);

    /**
     * 将此视频 添加到GLContext中
     */
    void attachSurface(SurfaceTexture texture, RenderProgram proPtr);

    /**
     * 将此视频 从GLContext中移除
     */
    void detachSurface(SurfaceTexture texture, RenderProgram proPtr);

    /**
     * 获取绘制视频的纹理
     */
    VideoLayer getVideoTexture();

    /**
     * 判断视频是否播放中
     */
    boolean isPlaying();

    float getScale();

    /**
     * 作为控制层
     */
    ControlledLayer asLayer();

    /**
     * Returns a VideoLayerControl, so setting a filter can be chained with other calls.
     */
    VideoLayerControl setFilter(com.chillingvan.canvasgl.textureFilter.TextureFilter filter);
}
