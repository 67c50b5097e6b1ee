/*
 * Renders one ImageDetail into a JPEG in the video cache and records the result as the detail's
 * final local path, except for type 1 details, whose frame path is used as is. One Canvas and one
 * Paint are built once and reused. Each call points the canvas at a new ARGB_8888 bitmap and draws
 * the user photo placed by computeMatrix, sometimes over a blurred cover-fill copy of itself. It
 * then draws an optional full-size frame, saves the bitmap and recycles it.
 */
package app.video.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.BitmapUtils;
import app.util.FileUtils;

import com.soldalin.intmpa.model.ImageDetail;
import com.soldalin.intmpa.model.VideoTheme;

import java.io.File;

public class ImageRenderer implements ImageNameResolver {

    private Context context;

    /**
     * Shared by every resolveName call on this instance; each call points it at a new bitmap with
     * setBitmap before drawing, so calls on one instance must not overlap.
     */
    private Canvas canvas;

    private Paint paint;
    /**
     * Turns on anti-aliasing and bitmap filtering; it is set on the shared canvas again before
     * each draw.
     */
    private PaintFlagsDrawFilter drawFilter;

    public ImageRenderer(Context context, VideoTheme theme) {
        this.context = context;
        this.canvas = new Canvas();
        this.canvas.drawColor(context.getResources().getColor(android.R.color.black));
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint = new Paint(Paint.DITHER_FLAG);
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
    }

    @Override
    public String resolveName(ImageDetail imageDetail) {
        // The float sizes are truncated here; the output bitmap and every bitmap load use these
        // integer sizes.
        int width = (int) imageDetail.getWidth();
        int height = (int) imageDetail.getHeight();
        if (imageDetail.isType(1)) {
            // Type 1 details need no rendering: the frame path becomes the final path and no file
            // is written.
            imageDetail.setFinalLocalPath(imageDetail.getFramePath());
            return imageDetail.getFramePath();
        }
        else {
            String imagePath;
            Bitmap imageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setDrawFilter(drawFilter);
            canvas.setBitmap(imageBitmap);

            // If the user image file is missing, nothing is drawn and the blank bitmap is still
            // saved below.
            if (new File(imageDetail.getUserImagePath()).exists()) {
                Bitmap bitmap = BitmapUtils.loadBitmap(imageDetail.getUserImagePath(), (float) width, (float) height);
                // With a blur radius and CENTER scaling, the photo is first drawn cropped to fill
                // the whole bitmap and that layer is blurred. The fitted copy drawn next then sits
                // on a blurred backdrop instead of empty bars.
                if (imageDetail.getGaussianBlurRadius() > 0 && imageDetail.getScaleType() == ImageView.ScaleType.CENTER) {
                    canvas.setDrawFilter(drawFilter);
                    canvas.drawBitmap(bitmap, computeMatrix(bitmap, width, height, ImageView.ScaleType.CENTER_CROP), paint);
                    //手动调用高斯模糊
                    BitmapUtils.blurBitmap(context, imageBitmap, imageDetail.getGaussianBlurRadius());
                }

                canvas.setDrawFilter(drawFilter);
                // Foreground draw with the detail's own scale type; for CENTER, computeMatrix fits
                // the whole photo inside the bitmap.
                canvas.drawBitmap(bitmap, computeMatrix(bitmap, width, height, imageDetail.getScaleType()), paint);

                if (imageDetail.isType(1, 2)) {
                    if (!TextUtils.isEmpty(imageDetail.getFramePath())) {
                        // The photo is recycled before the variable is reused for the frame
                        // source, so the recycle after this block frees only the frame source.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = BitmapUtils.loadBitmap(imageDetail.getFramePath(), (float) width, (float) height);
                        canvas.setDrawFilter(drawFilter);
                        int vX = 0;
                        int vY = 0;
                        // The frame is stretched to exactly width by height and drawn from the
                        // top-left corner, over the photo.
                        Bitmap frameBitmap = BitmapUtils.scaleBitmap(bitmap, (float) width, (float) height, ImageView.ScaleType.FIT_XY);
                        canvas.drawBitmap(frameBitmap, vX, vY, paint);
                        if (null != frameBitmap && !frameBitmap.isRecycled()) {
                            frameBitmap.recycle();
                        }
                    }
                }

                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The file name joins the current thread's name and the time in milliseconds, so
            // renders on different threads in the same millisecond get different names.
            imagePath = BitmapUtils.saveBitmap(imageBitmap, new File(FileUtils.getVideoCachePath(Thread.currentThread().getName() + "_" + System.currentTimeMillis() + ".jpg")));
            imageDetail.setFinalLocalPath(imagePath);

            if (null != imageBitmap && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }

            return imagePath;
        }
    }

    /**
     * Builds the matrix that places a bitmap in a viewport; a zero viewport side falls back to the
     * bitmap's own side. compareWidth is true when the bitmap is relatively wider than the
     * viewport. Example with a 720x1280 viewport and a 1000x500 bitmap: CENTER_CROP scales by
     * 1280/500 = 2.56 to fill the height and shifts x by (720 - 2560)/2 = -920. CENTER scales by
     * 720/1000 = 0.72 to fit the width and shifts y by (1280 - 360)/2 = 460. FIT_START uses the
     * same 0.72 without a shift. Any other type stretches each axis on its own.
     */
    public static Matrix computeMatrix(Bitmap bitmap, int viewportWidth, int viewportHeight, ImageView.ScaleType scaleType) {

        Matrix matrix = new Matrix();
        int vWidth = viewportWidth == 0 ? bitmap.getWidth() : viewportWidth;
        int vHeight = viewportHeight == 0 ? bitmap.getHeight() : viewportHeight;

        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            boolean compareWidth = vWidth / (vHeight * 1.0f) < bitmap.getWidth() / (bitmap.getHeight() * 1.0f) ? true : false;
            float scaleSize = compareWidth ? vHeight * 1.0f / bitmap.getHeight() : vWidth * 1.0f / bitmap.getWidth();
            int vX = compareWidth ? (int) ((vWidth - bitmap.getWidth() * scaleSize) / 2) : 0;
            int vY = compareWidth ? 0 : (int) ((vHeight - bitmap.getHeight() * scaleSize) / 2);
            matrix.postScale(scaleSize, scaleSize);
            matrix.postTranslate(vX, vY);
        } else if (scaleType == ImageView.ScaleType.CENTER) {
            boolean compareWidth = vWidth / (vHeight * 1.0f) < bitmap.getWidth() / (bitmap.getHeight() * 1.0f) ? true : false;
            float scaleSize = compareWidth ? vWidth * 1.0f / bitmap.getWidth() : vHeight * 1.0f / bitmap.getHeight();
            int vX = compareWidth ? 0 : (int) ((vWidth - bitmap.getWidth() * scaleSize) / 2);
            int vY = compareWidth ? (int) ((vHeight - bitmap.getHeight() * scaleSize) / 2) : 0;
            matrix.postScale(scaleSize, scaleSize);
            matrix.postTranslate(vX, vY);
        } else if (scaleType == ImageView.ScaleType.FIT_START) {
            boolean compareWidth = vWidth / (vHeight * 1.0f) < bitmap.getWidth() / (bitmap.getHeight() * 1.0f) ? true : false;
            float scaleSize = compareWidth ? vWidth * 1.0f / bitmap.getWidth() : vHeight * 1.0f / bitmap.getHeight();
            int vX = 0;
            int vY = 0;
            matrix.postScale(scaleSize, scaleSize);
            matrix.postTranslate(vX, vY);
        } else {
            matrix.postScale(vWidth * 1.0f / bitmap.getWidth(), vHeight * 1.0f / bitmap.getHeight());
        }
        return matrix;
    }
}
