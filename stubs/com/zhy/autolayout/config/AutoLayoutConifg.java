/* Stand-in for zhy autolayout's config (not served): the design size from the manifest's
 * meta-data design_width/design_height and the screen size that px values are scaled to. */
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.zhy.autolayout.utils.ScreenUtils;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();

    private int screenWidth;
    private int screenHeight;
    private int designWidth;
    private int designHeight;
    private boolean useDeviceSize;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    /** The full screen height is used, status bar included. */
    public void useDeviceSize() {
        useDeviceSize = true;
    }

    /** Reads the design size and the screen size once. */
    public void init(Context context) {
        if (designWidth > 0) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            designWidth = info.metaData.getInt("design_width");
            designHeight = info.metaData.getInt("design_height");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new RuntimeException("design_width and design_height must be set as meta-data in the manifest", e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = useDeviceSize ? metrics.heightPixels : metrics.heightPixels - ScreenUtils.getStatusBarHeight(context);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }
}
