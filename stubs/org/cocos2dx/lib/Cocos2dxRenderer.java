/* Plain stand-in for the cocos2d-x renderer's natives (an engine, not rebuilt): it keeps the
 * bookkeeping the layers rely on (data sources, images, prepared state, last frame) and draws
 * nothing. */
package org.cocos2dx.lib;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class Cocos2dxRenderer {
    private static final Map<String, String[]> DATA_SOURCES = new HashMap<>();
    private static final Map<String, String[]> IMAGES = new HashMap<>();
    private static final Map<String, Integer> FRAMES = new HashMap<>();
    private static float outputRatio;
    private static int bonesOffset;
    private static boolean paused;

    private Cocos2dxRenderer() {
    }

    public static synchronized void nativeSetDataSource(String id, String dir, String[] fileNames, int[] dataLengths) {
        String[] paths = new String[fileNames == null ? 0 : fileNames.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new File(dir, fileNames[i]).getPath();
        }
        DATA_SOURCES.put(id, paths);
    }

    public static synchronized void nativeSetImages(String id, String[] paths) {
        IMAGES.put(id, paths);
    }

    /** Prepared once some data source has been set and each of its files exists. */
    public static synchronized boolean nativeIsPrepared() {
        if (DATA_SOURCES.isEmpty()) {
            return false;
        }
        for (String[] paths : DATA_SOURCES.values()) {
            for (String path : paths) {
                if (!new File(path).exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static synchronized void nativeRenderFrame(String id, int frame) {
        if (!paused) {
            FRAMES.put(id, frame);
        }
    }

    public static synchronized void nativeSetOutputRatio(float ratio) {
        outputRatio = ratio;
    }

    public static synchronized void nativeSetDragonBonesOffset(int offset) {
        bonesOffset = offset;
    }

    public static synchronized void nativeOnPause() {
        paused = true;
    }

    public static synchronized void nativeOnResume() {
        paused = false;
    }

    public static synchronized void nativeOnDestroy() {
        DATA_SOURCES.clear();
        IMAGES.clear();
        FRAMES.clear();
    }
}
