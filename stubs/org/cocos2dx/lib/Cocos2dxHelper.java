/* Plain stand-in for the cocos2d-x engine helper (an engine, not rebuilt): keeps the sizes it is
 * given. */
package org.cocos2dx.lib;

import android.content.Context;

public final class Cocos2dxHelper {
    private static Context context;
    private static float[] surfaceSize = new float[2];
    private static int designWidth;
    private static int designHeight;

    private Cocos2dxHelper() {
    }

    public static void init(Context ctx, float[] size) {
        context = ctx.getApplicationContext();
        surfaceSize = size.clone();
    }

    public static void changeSurfaceSize(float[] size) {
        surfaceSize = size.clone();
    }

    public static void changeDesignResolutionSize(int width, int height) {
        designWidth = width;
        designHeight = height;
    }

}
