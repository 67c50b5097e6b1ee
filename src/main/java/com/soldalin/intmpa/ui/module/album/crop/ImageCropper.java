/*
 * Builds the launch Intent for CropActivity. create stores the source and target Uris, each setter
 * adds extras to the same Intent, and start launches it for result with REQUEST_CROP, so the
 * setters must be called before start. The static getters read the returned Intent under the same
 * keys and fall back to a default when a key is missing, as in an error result.
 */
package com.soldalin.intmpa.ui.module.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

/**
 * Starts {@link CropActivity} (request 69) for a file to crop into a target file, and reads its
 * result: RESULT_OK with the crop figures, or result 96 with the error.
 */
public class ImageCropper {
    public static final int REQUEST_CROP = 69;
    /**
     * Kept apart from RESULT_OK (-1) and RESULT_CANCELED (0) so onActivityResult can tell a failed
     * crop from a finished or abandoned one.
     */
    public static final int RESULT_ERROR = 96;

    /**
     * Package-private keys shared with CropActivity, which reads the request extras and writes the
     * result extras.
     */
    static final String EXTRA_SOURCE = "crop.source";
    static final String EXTRA_TARGET = "crop.target";
    static final String EXTRA_CIRCLE = "crop.circle";
    static final String EXTRA_ASPECT_X = "crop.aspectX";
    static final String EXTRA_ASPECT_Y = "crop.aspectY";
    static final String EXTRA_MAX_WIDTH = "crop.maxWidth";
    static final String EXTRA_MAX_HEIGHT = "crop.maxHeight";
    static final String EXTRA_OPTIONS = "crop.options";
    static final String EXTRA_OUTPUT_RATIO = "crop.outputRatio";
    static final String EXTRA_OUTPUT_WIDTH = "crop.outputWidth";
    static final String EXTRA_OUTPUT_HEIGHT = "crop.outputHeight";
    static final String EXTRA_OFFSET_X = "crop.offsetX";
    static final String EXTRA_OFFSET_Y = "crop.offsetY";
    static final String EXTRA_SCALE = "crop.scale";
    static final String EXTRA_ROTATION = "crop.rotation";
    static final String EXTRA_ERROR = "crop.error";

    private final Intent intent = new Intent();

    private ImageCropper(Uri source, Uri target) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_TARGET, target);
    }

    public static ImageCropper create(Uri source, Uri target) {
        return new ImageCropper(source, target);
    }

    public void setCircle(boolean circle) {
        intent.putExtra(EXTRA_CIRCLE, circle);
    }

    /**
     * CropActivity uses these only when both values are above zero; otherwise the picture's own
     * ratio is kept.
     */
    public void setAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
    }

    /**
     * Takes effect only when both are above zero, and it only shrinks: a crop smaller than the
     * maximum keeps its size.
     */
    public void setMaxSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
    }

    public void setCropOptions(CropOptions options) {
        intent.putExtra(EXTRA_OPTIONS, options);
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** Width over height of the cropped image. */
    public static float getOutput(Intent data) {
        // 0 when absent, as after an error.
        return data.getFloatExtra(EXTRA_OUTPUT_RATIO, 0);
    }

    public static float getOutputWidth(Intent data) {
        // CropActivity stores this as an int, and it is widened to float here.
        return data.getIntExtra(EXTRA_OUTPUT_WIDTH, 0);
    }

    public static float getOutputHeight(Intent data) {
        return data.getIntExtra(EXTRA_OUTPUT_HEIGHT, 0);
    }

    /**
     * Left edge of the crop in source pixels, before scaling.
     */
    public static float getOffsetX(Intent data) {
        return data.getIntExtra(EXTRA_OFFSET_X, 0);
    }

    public static float getOffsetY(Intent data) {
        return data.getIntExtra(EXTRA_OFFSET_Y, 0);
    }

    public static float getScale(Intent data) {
        // Defaults to 1, meaning no scaling.
        return data.getFloatExtra(EXTRA_SCALE, 1);
    }

    public static float getRotation(Intent data) {
        // CropActivity writes 0 here.
        return data.getFloatExtra(EXTRA_ROTATION, 0);
    }

    public static Throwable getError(Intent data) {
        // Null when the result carries no error.
        return (Throwable) data.getSerializableExtra(EXTRA_ERROR);
    }

    /** How the crop area is drawn over the picture. */
    public static class CropOptions implements Serializable {
        /**
         * Package-private so CropActivity reads them directly; it draws a border in borderColor
         * only when showBorder is set and borderWidth is above zero.
         */
        boolean showBorder;
        boolean dimmed;
        int borderColor;
        int borderWidth;
        /**
         * These two default to true; the other fields default to false or 0.
         */
        boolean showGrid = true;
        boolean showFrame = true;

        public void setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;
        }

        public void setDimmed(boolean dimmed) {
            this.dimmed = dimmed;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setShowGrid(boolean showGrid) {
            this.showGrid = showGrid;
        }

        public void setShowFrame(boolean showFrame) {
            this.showFrame = showFrame;
        }
    }
}
