/*
 * Wraps an optional LyricsLayer and forwards size, scale, rendering and release to it; an empty
 * file path leaves it null and every forward is skipped. render asks getCurrentPosition for a
 * time, and since this class's version throws NullPointerException, a subclass that draws lyrics
 * has to override it.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;

import com.soldalin.intmpa.ui.module.viewLayers.lyrics.LyricsLayer;
import com.soldalin.intmpa.ui.module.viewLayers.lyrics.LyricsView;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

/**
 * 代理（当前主要是代理歌词层）
 */
public class ProxyLayer extends BaseLayer {
    private LyricsView renderer;

    public ProxyLayer(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        renderer = new LyricsLayer();
        renderer.load(context, filePath);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        if (renderer != null) {
            renderer.release();
            // Nulling the renderer makes a second onDestroy do nothing.
            renderer = null;
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        if (renderer != null) {
            renderer.setSize(width, height);
        }
    }

    @Override
    public void applyScale(float scale) {
        // Unlike setSize, the base applyScale is not called here.
        if (renderer != null) {
            renderer.setScale(scale);
        }
    }

    @Override
    public void render(int currentFrame, int currentVideoFrameIncrease, SpriteBatch spriteBatch, SurfaceTexture videoTexture, RenderProgram proPtr) {
        if (renderer != null) {
            // A position of -1 falls back to currentFrame times 40, so frame 25 gives 1000.
            renderer.update(spriteBatch, this.getCurrentPosition() == -1 ? currentFrame * 40 : this.getCurrentPosition());
        }
    }

    public int getCurrentPosition() {
        throw new NullPointerException();
    }

}
