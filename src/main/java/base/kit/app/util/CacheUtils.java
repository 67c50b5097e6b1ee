package base.kit.app.util;

import app.core.common.util.FileSizeUtils;
import app.util.FileUtils;
import app.util.StorageUtils;

import com.soldalin.intmpa.app.AppContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The size of the app's caches (the cache folders, the export folder and the theme data) and their
 * wipe.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** The cache folders, less those inside another one, so each file counts once. */
    private static List<File> cacheDirs() {
        File[] dirs = {
                AppContainer.getInstance().getContext().getCacheDir(),
                AppContainer.getInstance().getContext().getExternalCacheDir(),
                StorageUtils.getStorageCacheDir(FileUtils.CacheDir.VIDEO_CACHE, null),
                StorageUtils.getStorageCacheDir(FileUtils.CacheDir.MUSIC_CACHE, null),
                StorageUtils.getStorageCacheDir(FileUtils.CacheDir.IMAGE_CACHE, null),
                StorageUtils.getStorageFilesDir(FileUtils.CacheDir.THEME_EXPORT, null),
        };
        List<File> outer = new ArrayList<>();
        for (File dir : dirs) {
            boolean inside = dir == null;
            for (File other : dirs) {
                inside |= other != null && dir != null && dir.getAbsolutePath().startsWith(other.getAbsolutePath() + File.separator);
            }
            if (!inside) {
                outer.add(dir);
            }
        }
        return outer;
    }

    /** The total as text in MB, such as "1.25MB". */
    public static String getCacheSize() {
        long bytes = 0;
        for (File dir : cacheDirs()) {
            bytes += FileSizeUtils.getDirSize(dir);
        }
        return String.format(Locale.ENGLISH, "%.2fMB", bytes / 1024f / 1024f);
    }

    public static void clearCache() {
        for (File dir : cacheDirs()) {
            if (dir != null && dir.exists()) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        FileUtils.deleteRecursively(child);
                    }
                }
            }
        }
    }
}
