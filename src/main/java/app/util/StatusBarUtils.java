/*
 * Switches the status bar icons between dark and light, trying vendor-specific ways first and the
 * standard API after. setStatusBarLightMode tries the MIUI extra-flag method, then the Flyme
 * window attribute, both found by reflection, and only then uses the system UI flags that exist
 * from Android 6.0. The reflection helpers report false when the vendor class or field is missing,
 * which moves the chain to the next attempt. Note the inverted argument: isLight false asks for
 * dark icons.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 兼容MIUI和FlymeOS的状态栏黑色字体
 */
public class StatusBarUtils {

    /**
     * 设置状态栏黑色字体图标，
     * 支持4.4以上版本MIUI和Flyme，以及6.0以上版本的其他Android
     *
     * @param activity 需要设置的activity
     * @param isLight  false 时状态栏字体图标为深色
     * @return mode值:
     *         0:未设置，1:MIUI设置，2:Flyme设置，3:android6.0
     */
    public static int setStatusBarLightMode(Activity activity, boolean isLight) {
        // Returns 0 below API 19 without touching the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        int result = 0;
        // The vendor helpers take "dark" and are passed !isLight.
        if (setMiuiStatusBarDarkMode(activity.getWindow(), !isLight)) {
            result = 1;
        } else if (setMeizuStatusBarDarkMode(activity.getWindow(), !isLight)) {
            result = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            if (!isLight) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | //白状态栏黑字
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //全屏
            } else {
                // For isLight true the bar is made translucent and the decor view gets only
                // SYSTEM_UI_FLAG_LOW_PROFILE, which replaces any earlier visibility flags,
                // including the light-status-bar flag.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            result = 3;
        }
        return result;
    }

    /**
     * 尝试设置状态栏黑色字体图标，
     * 支持4.4以上版本MIUI和Flyme，以及6.0以上版本的其他Android
     *
     * @param activity 需要设置的activity
     * @param isLight  false 时状态栏字体图标为深色
     * @return 是否成功
     */
    public static boolean trySetStatusBarLightMode(Activity activity, boolean isLight) {
        // True when one of the three paths in setStatusBarLightMode succeeded.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && setStatusBarLightMode(activity, isLight) != 0;
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMeizuStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up on the platform LayoutParams class; where they do not
                // exist, getDeclaredField throws, the exception is swallowed, and false is
                // returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is a static field, so it is read with a null instance; the flags
                // word is read from this window's attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed attributes only take effect once they are written back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // Loading this class by name fails where it is absent, and the swallowed exception
                // makes the method return false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags takes a value and a mask: (flag, flag) sets the bit, and (0,
                    // flag) below clears only that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Set before the API 23 step, so an exception thrown there still returns true.
                result = true;

                //6.0以上同时设置系统的状态栏标志
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (dark) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | //白状态栏黑字
                                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //全屏
                    } else {
                        // Clearing with 0 removes every system UI visibility flag on the decor
                        // view, not only the light-status-bar flag.
                        window.getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

}
