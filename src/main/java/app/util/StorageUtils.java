/*
 * Chooses directories for app files and caches and checks free space before large jobs. Most
 * getters pick external storage when isExternalStorageAvailable says it is usable and internal
 * storage otherwise, create the directory, and drop a ".nomedia" marker so the media scanner skips
 * it. An optional FileUtils.CacheDir adds a subfolder, and an optional file name adds the final
 * path element. Space checks turn SizeLimit megabytes into bytes and compare them with the free
 * bytes of the same storage root.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.util.log.Logger;

import com.soldalin.intmpa.app.AppContainer;

import java.io.File;
import java.io.IOException;

/*
 * Storage directory and free space helpers.
 */
public class StorageUtils {

    /**
     * Thresholds are in megabytes. lacksBytes multiplies by 1024 * 1024, so MIN_SIZE_EXPORT
     * becomes 524,288,000 bytes.
     */
    public enum SizeLimit {
        /**
         * Minimum space in MB for export, use {@link #getSize()} with {@link StorageUtils#lacksSpace(SizeLimit)}
         */
        MIN_SIZE_EXPORT(500),
        /**
         * Minimum space in MB for preview, use {@link #getSize()} with {@link StorageUtils#lacksSpace(SizeLimit)}
         */
        MIN_SIZE_PREVIEW(300),

        /**
         * Minimum space in MB for download, use {@link #getSize()} with {@link StorageUtils#lacksSpace(SizeLimit)}
         */
        MIN_SIZE_DOWNLOAD(300);

        /**
         * A megabyte count, not bytes.
         */
        long size;

        SizeLimit(long size) {
            this.size = size;
        }

        public long getSize() {
            return size;
        }
    }

    /**
     * @param limit required size in MB
     * @return true if the required size exceeds the available space, false otherwise
     */
    public static boolean lacksSpace(SizeLimit limit) {
        // For example MIN_SIZE_DOWNLOAD needs 300 × 1024 × 1024 = 314,572,800 free bytes.
        return lacksBytes(limit.getSize());
    }

    public static boolean isExternalStorageAvailable() {
        // True either when the volume is mounted or when external storage is not removable, so
        // built-in external storage counts as available even when it is not reported as mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
    }

    /**
     * Uses Context.getDir, falling back to the name "mpaDefault" when type is null; unlike the
     * other getters, it adds no ".nomedia" marker.
     */
    public static File getPrivateDir(FileUtils.CacheDir type, String filename) {
        File dir = AppContainer.getInstance().getContext().getDir(type != null ? type.getDirName() : "mpaDefault", Context.MODE_PRIVATE);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (TextUtils.isEmpty(filename)) {
            return dir;
        }
        return new File(dir, filename);
    }

    public static File getInternalFilesDir(FileUtils.CacheDir type, String filename) {
        File file = AppContainer.getInstance().getContext().getFilesDir();
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        if (type != null) {
            file = new File(file, type.getDirName());
        }
        // ensureNoMediaFile creates the missing parent directories, so the subfolder already
        // exists before the mkdirs check below.
        ensureNoMediaFile(file.getAbsolutePath());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        if (TextUtils.isEmpty(filename)) {
            return file;
        }
        return new File(file, filename);
    }

    public static File getInternalFilesDir(FileUtils.CacheDir type) {
        return getInternalFilesDir(type, null);
    }

    /**
     * @return available space of the storage directory as human readable text
     */
    public static String getAvailableSpaceText() {
        return formatFileSize(getStorageBytes(false));//Bytes to('G','M','K')
    }

    /**
     * Example: 500 MB becomes 524,288,000 bytes; if only 400,000,000 bytes are free, this returns
     * true.
     */
    public static boolean lacksBytes(long requiredSize) {
        return (requiredSize * 1024 * 1024) > getStorageBytes(false);
    }

    private static long getStorageBytes(boolean getTotals) {
        // Measures the same root that isExternalStorageAvailable selects, so space checks follow
        // the storage the getters would choose.
        File path = isExternalStorageAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        // getTotals picks total capacity instead of free space; every call in this class passes
        // false.
        long availableBlocks = getTotals ? stat.getBlockCountLong() : stat.getAvailableBlocksLong();
        long size = blockSize * availableBlocks;
        Logger.debug("getSDSize size : " + size);
        return size;
    }

    /**
     * When the private lookup below fails completely it returns null; no toast message appears
     * unless both attempts fail.
     */
    public static File getStorageFilesDir(FileUtils.CacheDir type, String filename) {
        File file = getStorageFilesDir(AppContainer.getInstance().getContext(), type);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        ensureNoMediaFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(filename)) {
            return file;
        }
        return new File(file, filename);
    }

    /**
     * @param sizeInBytes Bytes representation of space size
     * @return text that human read
     */
    public static String formatFileSize(long sizeInBytes) {
        return Formatter.formatFileSize(AppContainer.getInstance().getContext(), sizeInBytes);
    }

    /**
     * The empty ".nomedia" file tells the Android media scanner to ignore the folder. Creation
     * errors are only logged, and the File object is returned whether or not it exists.
     */
    public static File ensureNoMediaFile(String path) {
        String nomedia = path + File.separator + ".nomedia";
        File nomediafile = new File(nomedia);
        if (!nomediafile.exists()) {
            try {
                if (!nomediafile.getParentFile().exists()) {
                    nomediafile.getParentFile().mkdirs();
                }
                nomediafile.createNewFile();
            } catch (IOException e) {
                Logger.debug(nomediafile.getAbsolutePath());
                e.printStackTrace();
            }
        }
        return nomediafile;
    }

    private static File getExternalCacheDirectory(Context context) {
        // Falls back to the conventional path under external storage when the platform reports no
        // external cache directory.
        File cacheDirectory = context.getExternalCacheDir();
        if (cacheDirectory == null) {
            String path = "/Android/data/" + context.getPackageName() + "/cache/";
            cacheDirectory = new File(Environment.getExternalStorageDirectory().getPath() + path);
        }
        return cacheDirectory;
    }

    /**
     * Files end up under external storage for the given type, or in the root internal files
     * directory with no type subfolder. Any exception, including the one a null type raises in
     * getExternalFilesDirFor, falls back to internal files. Only if that also fails is a toast
     * shown and null returned.
     */
    private static File getStorageFilesDir(Context context, FileUtils.CacheDir type) {
        if (context == null) {
            throw new IllegalArgumentException("Context is required.");
        }
        File file;
        try {
            if (isExternalStorageAvailable()) {
                file = getExternalFilesDirFor(context, type);
            } else {
                file = context.getFilesDir();
            }
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                file = context.getFilesDir();
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                ToastUtils.showShortToast("请检查是否存在存储卡或可用空间大小不足");
                return null;
            }
        }
        return file;
    }

    /**
     * Builds on getStorageCacheDir(Context), then appends the type subfolder and the marker file.
     */
    public static File getStorageCacheDir(FileUtils.CacheDir type, String filename) {
        File file = getStorageCacheDir(AppContainer.getInstance().getContext());

        if (type != null) {
            file = new File(file, type.getDirName());
        }
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        ensureNoMediaFile(file.getAbsolutePath());
        if (TextUtils.isEmpty(filename)) {
            return file;
        }
        return new File(file, filename);
    }

    /**
     * Same steps as getInternalFilesDir but rooted at the internal cache directory, and without a
     * file-name argument.
     */
    public static File getInternalCacheDir(FileUtils.CacheDir type) {
        File dir = AppContainer.getInstance().getContext().getCacheDir();
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        if (type != null) {
            dir = new File(dir, type.getDirName());
        }
        ensureNoMediaFile(dir.getAbsolutePath());
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Same fallback order as getStorageFilesDir(Context, CacheDir), using cache directories
     * instead of files directories.
     */
    private static File getStorageCacheDir(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is required.");
        }
        File file;
        try {
            if (isExternalStorageAvailable()) {
                file = getExternalCacheDirectory(context);
            } else {
                file = context.getCacheDir();
            }
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                file = context.getCacheDir();
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                ToastUtils.showShortToast("请检查是否存在存储卡或可用空间大小不足");
                return null;
            }
        }
        return file;
    }

    /**
     * @param context must be not null
     */
    private static File getExternalFilesDirFor(Context context, FileUtils.CacheDir type) {
        // type must not be null because its directory name is read here; callers rely on the
        // surrounding try block when it is null.
        File file = context.getExternalFilesDir(type.getDirName());
        if (file == null) {//无SD卡
            String path = "/Android/data/" + context.getPackageName() + "/file/" + type.getDirName();
            return new File(Environment.getExternalStorageDirectory().getPath() + path);
        }
        return file;
    }

    /**
     * type is passed straight to Environment.getExternalStoragePublicDirectory; without external
     * storage, the internal cache directory is used instead. Both cases add d's subfolder, but the
     * error fallback returns the bare cache directory, for example when d is null.
     */
    public static File getPublicDir(String type, FileUtils.CacheDir d) {
        File file;
        try {
            if (isExternalStorageAvailable()) {
                file = Environment.getExternalStoragePublicDirectory(type);
            } else {//无sd卡
                file = AppContainer.getInstance().getContext().getCacheDir();
            }

            String path = file.getPath();
            file = new File(path + File.separator + d.getDirName());
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                file = AppContainer.getInstance().getContext().getCacheDir();//先尝试内存缓存目录
                if (!file.exists() || !file.isDirectory()) {
                    file.mkdirs();
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                ToastUtils.showShortToast("请检查是否存在存储卡或可用空间大小不足");
                return null;
            }
        }
        return file;
    }
}
