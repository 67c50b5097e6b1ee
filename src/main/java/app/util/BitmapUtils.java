/*
 * Decodes image files at a reduced size, redraws them at a target size, blurs them in place and
 * writes them out as PNG or JPEG. decodeBitmap is the only decoder, and the two load methods
 * forward to it. resolveCachedFile chains that decoder with a downscale and saveBitmap to make a
 * smaller JPEG for upload, and returns the source file whenever a step fails.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding images at a size that fits, scaling, blurring and saving them.
 */
public final class BitmapUtils {
    /**
     * Longest side, in pixels, of an upload copy. It is also passed to decodeBitmap so the first
     * decode can already be reduced.
     */
    private static final int UPLOAD_MAX_SIDE = 1920;

    private BitmapUtils() {
    }

    /** Decodes the file at the largest power-of-two reduction that still covers width × height. */
    public static Bitmap decodeBitmap(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while a further halving would still cover both targets. For a
        // 4000×3000 file and 1000×700 this stops at 4 (1000×750), since 8 would give only 500
        // wide. A zero or negative target keeps sample 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Mutable so blurBitmap can write its result back with setPixels.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path, float width, float height) {
        return decodeBitmap(path, width, height);
    }

    public static Bitmap loadOriginalBitmap(String path, float width, float height) {
        return decodeBitmap(path, width, height);
    }

    /**
     * A width × height copy: stretched (FIT_XY), cropped to fill (CENTER_CROP) or fitted inside.
     */
    public static Bitmap scaleBitmap(Bitmap source, float width, float height, ImageView.ScaleType scaleType) {
        Bitmap target = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        float sx = width / source.getWidth();
        float sy = height / source.getHeight();
        Matrix matrix = new Matrix();
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            matrix.setScale(sx, sy);
        } else {
            float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            matrix.setScale(scale, scale);
            // For a 200×100 source into 100×100, CENTER_CROP uses factor 1 and shifts x by
            // (100-200)/2 = -50, cutting 50 px from each side. The fit uses 0.5 and shifts y by
            // (100-50)/2 = 25, leaving bands above and below.
            matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        }
        new Canvas(target).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return target;
    }

    /** Blurs a mutable bitmap in place: a box blur of the given radius, run twice. */
    public static void blurBitmap(Context context, Bitmap bitmap, float radius) {
        int r = Math.round(radius);
        // A radius under 0.5 rounds to 0 and leaves the image untouched, as a null or immutable
        // bitmap does; setPixels would throw on an immutable one.
        if (bitmap == null || r < 1 || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows and then columns; repeating the box blur brings it closer to a
        // Gaussian.
        for (int pass = 0; pass < 2; pass++) {
            pixels = boxBlur(pixels, w, h, r, true);
            pixels = boxBlur(pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * One direction of a box blur: each output pixel is the per-channel mean of the pixels within
     * r along its row or column. It reads from in and writes to a fresh array, so values blurred
     * in this pass never feed back into it.
     */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so with r = 2 the first pixel averages
                // indices 0 to 2 and n is 3 rather than 5.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /** Writes a PNG for a ".png" name (keeping transparency), a JPEG otherwise; fails unchecked. */
    public static String saveBitmap(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        boolean png = file.getName().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The file to upload: with compress, the image re-encoded as a JPEG of at most 1920 px per side
     * in the given cache folder; otherwise (or if it cannot be decoded) the file itself.
     */
    public static File resolveCachedFile(String path, FileUtils.CacheDir dir, boolean compress) {
        File source = new File(path);
        if (!compress || !source.exists()) {
            return source;
        }
        // Reduces only while both sides stay at least 1920, so a 4000×3000 photo decodes at full
        // size here, because 2000×1500 would be too short.
        Bitmap bitmap = decodeBitmap(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
        if (bitmap == null) {
            return source;
        }
        // For that photo the scale is 1920/4000 = 0.48, giving 1920×1440. Images already within
        // 1920 keep scale 1 and are only re-encoded.
        float scale = Math.min(1f, (float) UPLOAD_MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        try {
            // The ".jpg" suffix makes saveBitmap pick JPEG; if saving throws, the original file is
            // returned instead.
            return new File(saveBitmap(bitmap, StorageUtils.getStorageCacheDir(dir, source.getName() + ".jpg")));
        } catch (IllegalStateException e) {
            return source;
        } finally {
            // Runs after the save or its failure and frees the bitmap that was written.
            bitmap.recycle();
        }
    }
}
