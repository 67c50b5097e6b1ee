package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import app.video.layers.ImageRenderer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * A scene image being edited: the photo over its blurred copy, moved by a matrix that rotate, flip
 * and zoom change about the centre; undo steps back through the changes.
 */
public class MaskImageView extends ImageView {
    private final Deque<Matrix> history = new ArrayDeque<>();
    private Matrix matrix = new Matrix();
    private Bitmap source;
    private Bitmap blurred;
    private int viewWidth;
    private int viewHeight;
    private int tempIndex;
    private ScaleType slotScaleType = ScaleType.CENTER_CROP;

    public MaskImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTempIndex(int index) {
        this.tempIndex = index;
    }

    public void setImage(float width, float height, Bitmap source, Bitmap blurred, ScaleType scaleType) {
        this.viewWidth = (int) width;
        this.viewHeight = (int) height;
        this.source = source;
        this.blurred = blurred;
        this.slotScaleType = scaleType;
        refresh();
    }

    /** Shows the scene as it will be saved: the view draws the bitmap as it is. */
    private void refresh() {
        setImageBitmap(getDrawingBitmap());
    }

    public void setMyMatrix(Matrix matrix) {
        this.matrix = new Matrix(matrix);
        history.clear();
        refresh();
    }

    public Matrix getMyMatrix() {
        return matrix;
    }

    public boolean isMatrixEqual(float[] values) {
        float[] current = new float[9];
        matrix.getValues(current);
        return Arrays.equals(current, values);
    }

    private void change(float rotate, float scaleX, float scaleY) {
        history.push(new Matrix(matrix));
        float cx = viewWidth / 2f;
        float cy = viewHeight / 2f;
        if (rotate != 0) matrix.postRotate(rotate, cx, cy);
        matrix.postScale(scaleX, scaleY, cx, cy);
        refresh();
    }

    public void setRotate(float degrees) {
        change(degrees, 1f, 1f);
    }

    public void flip() {
        change(0, -1f, 1f);
    }

    public void setZoom(float zoom) {
        change(0, zoom, zoom);
    }

    public void undo() {
        if (!history.isEmpty()) {
            matrix = history.pop();
            refresh();
        }
    }

    /**
     * The edited scene as one bitmap: the blurred copy filling it, the photo placed as its slot
     * places it (the slot's scale type), then moved by the matrix.
     */
    public Bitmap getDrawingBitmap() {
        Bitmap result = Bitmap.createBitmap(Math.max(1, viewWidth), Math.max(1, viewHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (blurred != null && !blurred.isRecycled()) {
            canvas.drawBitmap(blurred, null, new android.graphics.Rect(0, 0, viewWidth, viewHeight), paint);
        }
        if (source != null && !source.isRecycled()) {
            Matrix placed = ImageRenderer.computeMatrix(source, viewWidth, viewHeight, slotScaleType);
            placed.postConcat(matrix);
            canvas.drawBitmap(source, placed, paint);
        }
        return result;
    }

    public void release() {
        setImageBitmap(null);
        if (source != null) source.recycle();
        if (blurred != null) blurred.recycle();
        source = null;
        blurred = null;
    }
}
