/*
 * A lyrics layer is loaded from a source, sized or scaled, updated with playback progress, then
 * released.
 */
package com.soldalin.intmpa.ui.module.viewLayers.lyrics;

import android.content.Context;

import render.gl.canvas.SpriteBatch;

public interface LyricsView {
    void load(Context context, String lyricsSource);

    void update(SpriteBatch drawer, int progress);

    void release();

    void setScale(float scale);
    void setSize(float scaledWidth, float scaledHeight);

}
