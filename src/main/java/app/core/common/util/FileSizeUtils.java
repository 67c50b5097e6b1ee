package app.core.common.util;

import java.io.File;

/**
 * Sizes of files and folders on disk.
 */
public final class FileSizeUtils {
    private FileSizeUtils() {
    }

    /** The total size in bytes of the files under dir (0 when it does not exist). */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
