/*
 * Drives a native animation renderer through static Cocos2dxRenderer calls. The constructor stores
 * the data files, image paths, output ratio and bones offset, and configure() pushes them to the
 * native side. isReady then polls native preparation and caches the first true. render maps the
 * shared frame counter to a frame relative to startTime and asks the native side to draw it. reset
 * tears the native state down and replays configure from the stored fields, and the destroyed flag
 * keeps isReady false until data or images are set again.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.graphics.SurfaceTexture;

import app.util.AudioUtils;
import app.util.log.Logger;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxRenderer;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

public class DragonLayer extends BaseLayer implements DragonLayerControl {

    /**
     * Latched true after the native side first reports prepared; setDataSource and setImages clear
     * it so a new load is polled again.
     */
    private boolean prepared;

    private int startTime;
    private int[] dataIndexes;
    private String dragonId;
    private String dataSource;
    private String[] dataFiles;
    private List<String> images;
    private int bonesOffset;
    private float outputRatio;
    /**
     * Set by onDestroy and cleared by setDataSource and setImages, so reset ends with it false.
     */
    private boolean destroyed;

    /**
     * Fields are assigned before configure() because configure reads them instead of the
     * parameters.
     */
    public DragonLayer(String id, String path, String[] files, int startTime, int[] lengths,
                       List<String> images, int xOffset, float ratio) {
        Logger.debug("DragonNativeLayer dragonStartTime: " + startTime);
        this.dragonId = id;
        this.dataSource = path;
        this.dataFiles = files;
        this.startTime = startTime;
        this.dataIndexes = lengths;
        this.images = images;
        this.bonesOffset = xOffset;
        this.outputRatio = ratio;
        configure();
    }

    /**
     * Shared by the constructor and reset; the order is data source, then images, then the two
     * global render settings.
     */
    private void configure() {
        setDataSource(dragonId, dataSource, dataFiles, dataIndexes);
        setImages(dragonId, images);
        Cocos2dxRenderer.nativeSetOutputRatio(outputRatio);
        Cocos2dxRenderer.nativeSetDragonBonesOffset(bonesOffset);
    }

    public void setDataSource(String id, String dir, String[] fileNames, int[] dataLengths) {
        destroyed = false;
        prepared = false;
        this.dragonId = id;
        this.dataSource = dir;
        this.dataFiles = fileNames;
        this.dataIndexes = dataLengths;
        Logger.debug("DragonNativeLayer setDataSource: " + dir + ", "
                + AudioUtils.arrayToString(fileNames) + ", " + AudioUtils.arrayToString(dataLengths));
        Cocos2dxRenderer.nativeSetDataSource(id, dir, fileNames, dataLengths);
    }

    @Override
    public boolean isReady() {
        if (destroyed) {
            return false;
        }

        // The native side is polled only until the first true; after that the cached flag answers
        // without a native call.
        if (!prepared && Cocos2dxRenderer.nativeIsPrepared()) {
            prepared = true;
            Logger.debug("DragonNativeLayer isPrepare: " + prepared);
        }
        return prepared;
    }

    @Override
    public void reset() {
        // onDestroy marks the layer destroyed, and configure's setDataSource clears that flag
        // again while re-sending the stored data.
        onDestroy();
        configure();
    }

    @Override
    public Integer getDragonId() {
        // The id string is parsed as a decimal integer, so a non-numeric id makes Integer.valueOf
        // throw NumberFormatException.
        return Integer.valueOf(dragonId);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        Cocos2dxRenderer.nativeOnDestroy();
        Logger.debug("DragonNativeLayer onDestroy: ");
    }

    @Override
    public void onPause() {
        Logger.debug("DragonNativeLayer onPause: ");
        Cocos2dxRenderer.nativeOnPause();
    }

    @Override
    public void onResume() {
        Logger.debug("DragonNativeLayer onResume: ");
        Cocos2dxRenderer.nativeOnResume();
    }

    @Override
    public void setImages(String dragonId, List<String> paths) {
        destroyed = false;
        prepared = false;
        this.images = paths;
        Logger.debug("DragonNativeLayer setImages: " + paths.size() + ", "
                + AudioUtils.arrayToString(AudioUtils.toArray(paths)));
        Cocos2dxRenderer.nativeSetImages(dragonId, AudioUtils.toArray(paths));
    }

    @Override
    public void render(int currentFrame, int frameIncrease, SpriteBatch spriteBatch, SurfaceTexture surfaceTexture, RenderProgram fullRect) {
        // Frames before startTime are skipped: with startTime 50, currentFrame 30 gives max(-1,
        // -20) = -1 and nothing is drawn, while currentFrame 75 renders native frame 25.
        int frame = Math.max(-1, currentFrame - startTime);
        if (frame < 0) {
            return;
        }

        Cocos2dxRenderer.nativeRenderFrame(dragonId, frame);
    }

}
