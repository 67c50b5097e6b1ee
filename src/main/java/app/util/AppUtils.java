/*
 * Static helpers that answer questions about the running app and the device: package version and
 * manifest meta-data, camera support, installed packages, the debuggable flag, file type by
 * extension and MD5 checksum matching. Most of them reach the package manager through the context
 * held by AppContainer.getInstance(), so that container must be set up before they are called. The
 * three file-type checks all go through getMimeType, which looks only at the file name's extension
 * and never reads the file. The channel and log tag are plain mutable statics that any caller can
 * overwrite.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.soldalin.intmpa.app.AppContainer;

import java.io.File;
import java.util.List;

public class AppUtils {

    /**
     * Public and non-final, so the value getLogTag returns is whatever was last assigned here.
     */
    public static String logTag = "xldebug";

    /** The install channel, set once at start by App. */
    public static String channel;

    public static String getChannel() {
        return channel;
    }

    /**
     * 设备是否支持照相功能
     *
     * @param context 上下文
     * @return true支持/false不支持
     */
    public static boolean hasCameraFeature(Context context) {
        // Goes through the application context, so passing an Activity does not make the check
        // depend on that Activity.
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isGifFile(String path) {
        String mimeType = getMimeType(path);
        // Matches "gif" anywhere in the MIME type; a null result from an unknown extension fails
        // the isEmpty test first and gives false.
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("gif");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = getMimeType(path);
        // For example "clip.mp4" maps to a type starting with "video", so this returns true.
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    public static boolean isWebpFile(String path) {
        String mimeType = getMimeType(path);
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("webp");
    }

    /**
     * Derives the type from the extension alone; the file does not have to exist.
     */
    private static String getMimeType(String filePath) {
        File file = new File(filePath);
        String name = file.getName();

        String fExt = "";
        // The check is i > 0, not i >= 0, so a name whose only dot is at the start, such as
        // ".gif", keeps an empty extension; a name with no dot does too.
        int i = name.lastIndexOf(".");
        if (i > 0) {
            fExt = name.substring(i + 1);
        }
        // MimeTypeMap returns null for an extension it does not know, which the callers treat as
        // "not this type".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fExt);
    }

    public static String getLogTag() {
        return logTag;
    }


    /**
     * Returns 0 when the package cannot be found, so 0 also means "unknown".
     */
    public static int getVersionCode() {
        int versioncode = 0;
        try {
            versioncode = AppContainer.getInstance().getContext().getPackageManager().getPackageInfo(AppContainer.getInstance().getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * Falls back to an empty string when the package lookup fails.
     */
    public static String getVersionName() {
        String versionname = "";
        try {
            versionname = AppContainer.getInstance().getContext().getPackageManager().getPackageInfo(AppContainer.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * Returns defaultVlaue when the meta-data bundle is absent, when the key is missing or empty,
     * or when the lookup fails. Bundle.getString yields null for a value that is not stored as a
     * String, so a numeric manifest value also comes back as the default.
     */
    public static String getMetaDataString(String key, String defaultVlaue) {
        String value = defaultVlaue;
        try {
            Context context = AppContainer.getInstance().getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                value = info.metaData.getString(key);
                if (TextUtils.isEmpty(value)) {
                    value = defaultVlaue;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            value = defaultVlaue;
        }
        return value;
    }

    /**
     * Same lookup as getMetaDataString with the fixed key "BuildTimeValue", falling back to the
     * text "default".
     */
    public static String getBuildTime() {
        String buildtime = "default";
        try {
            ApplicationInfo info = AppContainer.getInstance().getContext().getPackageManager().getApplicationInfo(AppContainer.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                buildtime = info.metaData.getString("BuildTimeValue");
                if (TextUtils.isEmpty(buildtime)) {
                    buildtime = "default";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return buildtime;
    }

    /**
     * Walks the full list of installed packages and compares names case-insensitively; a null
     * context gives false without any lookup.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            if (packages != null && !packages.isEmpty()) {
                for (int i = 0; i < packages.size(); i++) {
                    if (packagename.equalsIgnoreCase(packages.get(i).packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Has a side effect: when the file exists and its hash is non-empty but differs from code
     * (compared case-insensitively), the file is deleted before false is returned. A missing file
     * or an empty hash gives false and leaves the file in place.
     */
    public static boolean isFileChecksumValid(File file, String code) {
        boolean result = false;
        String filecode = FileHasher.md5Hex(file);
        if (file != null && file.exists() && !TextUtils.isEmpty(filecode)) {
            if (filecode != null && filecode.equalsIgnoreCase(code)) {
                result = true;
            }
            if (!result) {
                file.delete();
            }
        }
        return result;
    }


    public static boolean isDebuggable(Application application) {
        boolean debuggable = false;

        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception leaves the
            // result false.
            debuggable = (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        } catch (Exception e) {

        }
        return debuggable;
    }


}
