/*
 * Decodes the source picture, shows it full screen with an OK button, and on OK crops it with no
 * user adjustment. The crop is the largest centred rectangle of the requested aspect ratio, shrunk
 * to the maximum size, optionally clipped to a circle and bordered, and written as a JPEG to the
 * target path. The caller gets the output size, offset and scale, or RESULT_ERROR carrying the
 * exception.
 */
package com.soldalin.intmpa.ui.module.album.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows the picture and, on "OK", cuts the largest centred area of the asked aspect ratio, scales
 * it down to the maximum size, draws the circle and border options and writes a JPEG to the target.
 */
public class CropActivity extends Activity {
    /**
     * Null when the source extra is absent or the file cannot be decoded; crop() turns that into
     * an error result.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        root.addView(image);
        TextView ok = new TextView(this);
        ok.setText(android.R.string.ok);
        ok.setTextColor(Color.WHITE);
        ok.setBackgroundColor(Color.DKGRAY);
        ok.setPadding(40, 20, 40, 20);
        // -2 is WRAP_CONTENT for both sides, so the button is sized to its text and sits in the
        // bottom end corner.
        root.addView(ok, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        Uri src = getIntent().getParcelableExtra(ImageCropper.EXTRA_SOURCE);
        source = src == null ? null : BitmapFactory.decodeFile(src.getPath());
        image.setImageBitmap(source);
        ok.setOnClickListener(v -> crop());
    }

    void crop() {
        Intent in = getIntent();
        Intent result = new Intent();
        try {
            if (source == null) {
                throw new IllegalArgumentException("The picture cannot be read");
            }
            float ax = in.getFloatExtra(ImageCropper.EXTRA_ASPECT_X, 0);
            float ay = in.getFloatExtra(ImageCropper.EXTRA_ASPECT_Y, 0);
            // Unless both aspect extras are above zero, the picture's own ratio is kept, so the
            // crop covers the whole picture.
            float ratio = ax > 0 && ay > 0 ? ax / ay : source.getWidth() / (float) source.getHeight();
            int w = source.getWidth();
            // Full width is tried first, and the height is fitted instead if the crop would be too
            // tall. For example, a 4000x3000 picture at 1:1 gives h 4000, which is too tall, so w
            // and h both become 3000.
            int h = Math.round(w / ratio);
            if (h > source.getHeight()) {
                h = source.getHeight();
                w = Math.round(h * ratio);
            }
            // Centres the crop; in that example x is 500 and y is 0, in source pixels.
            int x = (source.getWidth() - w) / 2;
            int y = (source.getHeight() - h) / 2;
            int maxW = in.getIntExtra(ImageCropper.EXTRA_MAX_WIDTH, 0);
            int maxH = in.getIntExtra(ImageCropper.EXTRA_MAX_HEIGHT, 0);
            float scale = 1f;
            if (maxW > 0 && maxH > 0) {
                // The scale is never above 1, so small crops are not enlarged; 3000x3000 under a
                // 1000x1000 maximum gives 1/3 and a 1000x1000 output.
                scale = Math.min(1f, Math.min(maxW / (float) w, maxH / (float) h));
            }
            int outW = Math.max(1, Math.round(w * scale));
            int outH = Math.max(1, Math.round(h * scale));
            Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // JPEG keeps no alpha, so this white fill is what shows outside the circle clip.
            canvas.drawColor(Color.WHITE);
            ImageCropper.CropOptions options = (ImageCropper.CropOptions) in.getSerializableExtra(ImageCropper.EXTRA_OPTIONS);
            boolean circle = in.getBooleanExtra(ImageCropper.EXTRA_CIRCLE, false);
            if (circle) {
                Path path = new Path();
                path.addCircle(outW / 2f, outH / 2f, Math.min(outW, outH) / 2f, Path.Direction.CW);
                canvas.clipPath(path);
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(source, new Rect(x, y, x + w, y + h), new Rect(0, 0, outW, outH), paint);
            if (options != null && options.showBorder && options.borderWidth > 0) {
                Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
                border.setStyle(Paint.Style.STROKE);
                border.setColor(options.borderColor);
                border.setStrokeWidth(options.borderWidth);
                if (circle) {
                    // The radius is shrunk by half the stroke width so the whole stroke lies
                    // inside the bitmap.
                    canvas.drawCircle(outW / 2f, outH / 2f, Math.min(outW, outH) / 2f - options.borderWidth / 2f, border);
                } else {
                    canvas.drawRect(0, 0, outW, outH, border);
                }
            }
            Uri target = in.getParcelableExtra(ImageCropper.EXTRA_TARGET);
            // A missing target extra makes getPath throw, and the catch below reports that as an
            // error; the stream is closed either way.
            try (OutputStream os = new FileOutputStream(target.getPath())) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            result.putExtra(ImageCropper.EXTRA_OUTPUT_RATIO, outW / (float) outH);
            result.putExtra(ImageCropper.EXTRA_OUTPUT_WIDTH, outW);
            result.putExtra(ImageCropper.EXTRA_OUTPUT_HEIGHT, outH);
            result.putExtra(ImageCropper.EXTRA_OFFSET_X, x);
            result.putExtra(ImageCropper.EXTRA_OFFSET_Y, y);
            result.putExtra(ImageCropper.EXTRA_SCALE, scale);
            // No rotation is applied, so 0 is reported.
            result.putExtra(ImageCropper.EXTRA_ROTATION, 0f);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(ImageCropper.EXTRA_ERROR, e);
            setResult(ImageCropper.RESULT_ERROR, result);
        }
        // Finishes after either result, so the caller's onActivityResult sees one outcome.
        finish();
    }
}
