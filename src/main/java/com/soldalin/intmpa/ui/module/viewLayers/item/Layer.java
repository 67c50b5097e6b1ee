package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.graphics.SurfaceTexture;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

/**
 * Contract for one layer of the composed frame: lifecycle callbacks, sizing, and a per-frame
 * render call that shares one sprite batch.
 */
public interface Layer {

    /**
     * 此层销毁
     */
    void onDestroy();

    void onPause();

    void onResume();

    /**
     * when layer's size changed
     */
    void setSize(float width, float height);

    /**
     * when global scale changed
     */
    void applyScale(float scale);

    /**
     * 渲染
     *
     * @param currentFrame              当前帧
     * @param currentVideoFrameIncrease 当前帧增量
     */
    void render(int currentFrame, int currentVideoFrameIncrease, SpriteBatch spriteBatch, SurfaceTexture videoTexture, RenderProgram proPtr);
}
