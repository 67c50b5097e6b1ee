/*
 * Draws a watermark bitmap of the app name at the bottom-right of each rendered frame. The bitmap
 * is built once in setSize from the first positive width. onDestroy recycles it, and render skips
 * drawing while it is missing or recycled.
 */
package com.soldalin.intmpa.ui.module.viewLayers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;
import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.viewLayers.item.BaseLayer;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

/**
 * The watermark: the app's name in the bottom-right corner of every frame, sized to the theme.
 */
public class CanvasLayer extends BaseLayer {
    private final VideoTheme theme;
    private final BasicTextureFilter filter = new BasicTextureFilter();
    private Bitmap logo;
    private float width;
    private float height;

    public CanvasLayer(VideoTheme theme) {
        this.theme = theme;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        this.width = width;
        this.height = height;
        // Built only once: at width 1280 the logo is 320x80 with 56px text, and later size changes
        // keep that bitmap.
        if (logo == null && width > 0) {
            logo = makeLogo((int) (width / 4), (int) (width / 16));
        }
    }

    private static Bitmap makeLogo(int w, int h) {
        // At least 1x1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
        paint.setTextSize(h * 0.7f);
        // A baseline at 80% of the height leaves room below it for descenders inside the bitmap.
        new Canvas(bitmap).drawText(AppContainer.getString(R.string.app_name), 0, h * 0.8f, paint);
        return bitmap;
    }

    @Override
    public void render(int currentFrame, int frameIncrease, SpriteBatch spriteBatch, SurfaceTexture videoTexture, RenderProgram program) {
        if (logo != null && !logo.isRecycled()) {
            // Placed so its right and bottom edges meet the frame's edges.
            spriteBatch.drawBitmap(logo, width - logo.getWidth(), height - logo.getHeight(), logo.getWidth(), logo.getHeight(), filter);
        }
    }

    @Override
    public void onDestroy() {
        if (logo != null) {
            logo.recycle();
            // Cleared so that a later setSize can build a fresh logo.
            logo = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
