/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt): debug switches. */
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private static boolean debugBuild;

    private AdSettings() {
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public static void turnOnSDKDebugger(Context context) {
        debugBuild = true;
    }
}
