package app.share.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a target app is installed, and the text a share sends.
 */
public final class AppInstallChecker {
    private AppInstallChecker() {
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The text without a missing link's "null". */
    public static String toShareText(String text) {
        return text.endsWith(" null") ? text.substring(0, text.length() - 5) : text.trim();
    }
}
