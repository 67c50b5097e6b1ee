/*
 * File helpers. They cover a recursive delete, and path builders that pair a CacheDir folder name
 * with StorageUtils roots: public DCIM, internal files, storage files and storage cache. They also
 * cover a cache clearer, a stream copy, a text reader for assets or disk, and a writer for the
 * list files used by ffmpeg concat. The path helpers return absolute path strings; where the roots
 * are comes from StorageUtils.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtils {

    /**
     * 删除文件夹下所有的文件（包括文件夹）
     */
    public static void deleteRecursively(final File dir) {
        // A null or missing file is a no-op. Files are deleted first and subdirectories recursed,
        // and the directory is deleted last because File.delete fails on a non-empty directory.
        // Delete results are ignored, so a failure leaves files behind without notice.
        if (dir == null || !dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            final File[] files = dir.listFiles();
            // listFiles also returns null on an I/O error; in that case only the directory itself
            // is tried.
            if (files == null || files.length == 0) {
                dir.delete();
                return;
            }
            for (final File child : files) {
                if (!child.exists()) {
                    continue;
                }
                if (child.isFile()) {
                    child.delete();
                    continue;
                }
                deleteRecursively(child);
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

    /**
     * 获取图片目录
     */
    public static String getPhotoDir() {
        // Passes DCIM joined with MOLI's folder name as the base, and PHOTO as the child.
        return StorageUtils.getPublicDir(Environment.DIRECTORY_DCIM  + File.separator+  CacheDir.MOLI.getPath(), CacheDir.PHOTO).getAbsolutePath();
    }
    public static String getMoliDir(){
        return StorageUtils.getPublicDir(Environment.DIRECTORY_DCIM,  CacheDir.MOLI).getAbsolutePath();
    }

    /**
     * 获取主题解压缩路径
     */
    public static String getThemeUnzipPath(String modelId) {
        return StorageUtils.getInternalFilesDir(CacheDir.THEME_DATA_UNZIP, modelId).getAbsolutePath();
    }

    /**
     * 获取主题数据目录
     */
    public static String getThemeDataPath(String modelId) {
        return StorageUtils.getInternalFilesDir(CacheDir.THEME_DATA, modelId).getAbsolutePath();
    }

    /**
     * 视频缓存目录
     */
    public static String getVideoCachePath(String modelId) {
        return StorageUtils.getStorageCacheDir(CacheDir.VIDEO_CACHE, modelId).getAbsolutePath();
    }

    /**
     * 获取视频
     */
    public static String getThemeExportPath(String modelId) {
        return StorageUtils.getStorageFilesDir(CacheDir.THEME_EXPORT, modelId).getAbsolutePath();
    }

    /**
     * 获取音乐缓存
     */
    public static String getMusicCachePath(String fileName) {
        return StorageUtils.getStorageCacheDir(CacheDir.MUSIC_CACHE, fileName).getAbsolutePath();
    }

    public static String getThemeMusicPath(String fileName) {
        return StorageUtils.getStorageFilesDir(CacheDir.THEME_MUSIC, fileName).getAbsolutePath();
    }

    public static String getCacheFilePath(String fileName) {
        return StorageUtils.getStorageCacheDir(CacheDir.IMAGE_CACHE, fileName).getAbsolutePath();
    }

    /**
     * Each constant holds a relative folder name; getPath and getDirName return the same string.
     * THEME_DATA_UNZIP nests inside THEME_DATA's folder.
     */
    public enum CacheDir {
        THEME_DATA("ThemeData"),
        THEME_DATA_UNZIP("ThemeData/data"),
        THEME_MUSIC("ThemeMusic"),
        MPA_FONTS("mpaFonts"),

        DOWNLOAD("DownLoad"),
        MOLI("maglicalbum"),
        PHOTO("maglicalbum_image"),

        THEME_EXPORT("ThemeExport"),
        VIDEO_CACHE("VideoCache"),
        MUSIC_CACHE("MusicCache"),

        VIDEO_CUT_THUMBNAIL("VideoThumbnail"),
        WEB_CACHE("WebLocalCache"),
        IMAGE_CACHE("ImageCache"),

        MUSIC("music");

        private String path;

        CacheDir(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getDirName() {
            return path;
        }
    }

    /**
     * 获取某个root 目录
     */
    public static File getRootDir() {
        // The cast picks the CacheDir overload of getStorageCacheDir for the null argument.
        return StorageUtils.getStorageCacheDir((CacheDir) null, null);
    }

    public static File getFontFile(String ttf) {
        return new File(StorageUtils.getPrivateDir(CacheDir.MPA_FONTS, ttf).getAbsolutePath());
    }

    /**
     * The video cache is always removed; the music cache only when includeMemory is true.
     */
    public static void clearCaches(boolean includeMemory) {
        if (includeMemory) {
            FileUtils.deleteRecursively(StorageUtils.getStorageCacheDir(CacheDir.MUSIC_CACHE, null));
        }
        FileUtils.deleteRecursively(StorageUtils.getStorageCacheDir(CacheDir.VIDEO_CACHE, null));
    }

    /**
     * A missing source does nothing. An existing target is deleted and recreated, then filled
     * through a 2 KB buffer. I/O errors are only printed, so the method returns normally even
     * after a partial copy.
     */
    public static void copyFile(File originalFile, File targetFile) {
        if (originalFile == null || !originalFile.exists()) {
            return;
        }
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }

        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(originalFile);
            fos = new FileOutputStream(targetFile);

            byte[] buffer = new byte[2048];
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fis, fos);
        }
    }

    /**
     * Reads from the app's assets or from disk, using the platform default charset. Lines that are
     * empty or only whitespace are skipped, and each kept line gets "\r\n". For example, "a", "",
     * "  ", "b" gives "a\r\nb\r\n". Any failure is rethrown as a RuntimeException with the path.
     */
    public static String readTextFile(Context context, String filePath, boolean loadFromAssets) {
        InputStreamReader reader = null;
        BufferedReader bf = null;
        try {
            if (loadFromAssets) {
                reader = new InputStreamReader(context.getResources()
                        .getAssets().open(filePath));
            } else {
                reader = new InputStreamReader(
                        new FileInputStream(new File(filePath)));
            }
            bf = new BufferedReader(reader);
            String content = "";
            String line = bf.readLine();
            while (line != null) {
                if (line.trim().equals("")) {
                    line = bf.readLine();
                    continue;
                }
                content += line + "\r\n";
                line = bf.readLine();
            }
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(filePath + " 歌词未找到 error：" + e.getMessage());
        } finally {
            try {
                // Closing the BufferedReader also closes the reader it wraps, so only one of the
                // two is closed.
                if (bf != null) {
                    bf.close();
                } else if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes any old file, then writes one "file <path>" line per entry. For ["/a.mp4", "/b.mp4"]
     * that is "file /a.mp4\r\nfile /b.mp4\r\n". The seek goes to the end, which is 0 after the
     * delete. Mode "rwd" writes the content synchronously to storage. Write errors are ignored.
     */
    public static void writeConcatList(List<String> files, String output) {
        File outputFile = new File(output);
        if (outputFile.isFile() && outputFile.exists()) {
            outputFile.delete();
        }
        String content = "";
        int size = files.size();
        for (int i = 0; i < size; i++) {
            content += "file " + files.get(i) + "\r\n";
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(outputFile, "rwd");
            raf.seek(outputFile.length());
            raf.write(content.getBytes());
            raf.close();
        } catch (Exception e) {
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
