/*
 * Draws the subtitle of the first kept clip for which isSubtitleIndex accepts the current frame.
 * Text is wrapped into at most three centered lines on an offscreen ARGB bitmap sized from the
 * theme's video width and height. The bitmap is redrawn only when the text or color changes, then
 * drawn through the SpriteBatch with the clip's alpha. Font size, padding, spacing and side margin
 * scale with the video width against a reference width of 480 for portrait and 848 for landscape.
 * setSize and applyScale recompute the on-screen box from a view-to-video ratio, and applyScale
 * also forces the next redraw.
 */
package com.soldalin.intmpa.ui.module.viewLayers.item;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import app.util.log.Logger;

import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.VideoTheme;
import com.soldalin.intmpa.ui.module.viewLayers.filter.AlphaFilter;

import java.util.ArrayList;
import java.util.List;

import render.gl.canvas.SpriteBatch;
import render.gl.canvas.program.RenderProgram;

public class SubtitleLayer extends BaseLayer {

    private List<ClipDetail> clips;

    private VideoTheme theme;

    private float videoWidth, videoHeight;

    private float fontSize, padding, lineSpacing, sideMargin;
    private AlphaFilter paint;
    private TextPaint textPaint;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint.FontMetrics fontMetrics;
    private float lineHeight;
    private int textWidth, textHeight;
    private String lastSubtitle, pendingText;
    private int lastColor;
    private float centerX, left, top, boxWidth, boxHeight;

    public SubtitleLayer(VideoTheme theme, List<ClipDetail> list) {
        // Only clips with at least one image are kept, in list order.
        clips = new ArrayList<>();
        this.theme = theme;
        videoWidth = theme.width;
        videoHeight = theme.height;
        // Example: a 720x1280 portrait theme gives r = 720 / 480 = 1.5, so fontSize 48, padding
        // 30, lineSpacing 15 and sideMargin 120.
        float r = videoWidth / (videoWidth < videoHeight ? 480 : 848);
        fontSize = 32 * r;
        padding = 20 * r;
        lineSpacing = 10 * r;
        sideMargin = (int) ((videoWidth < videoHeight ? 80 : 165) * r);
        paint = new AlphaFilter();

        clips.clear();
        for (ClipDetail clip : list) {
            if (clip.getImageCount() > 0) {
                clips.add(clip);
            }
        }
        // initPaint must run first because allocateBitmap reads the text paint's font metrics.
        initPaint();
        allocateBitmap();
    }

    /**
     * Scales the video-space box by r, the view width divided by the video width, keeping it
     * bottom-anchored with padding above the lower edge.
     */
    private void updateLayout(float r) {
        left = sideMargin * r;
        top = (videoHeight - textHeight - padding) * r;
        boxWidth = textWidth * r;
        boxHeight = textHeight * r;

        Logger.debug("logo layer : r=" + r + ", l=" + left + ", t=" + top + ", w=" + boxWidth + ", h=" + boxHeight);
    }

    private void allocateBitmap() {
        fontMetrics = textPaint.getFontMetrics();
        // Text spans the video width minus both margins: 720 - 2 * 120 = 480 in the example above.
        textWidth = (int) (videoWidth - sideMargin * 2);
        // Tall enough for three font line heights plus one lineSpacing; a width or height of zero
        // or less would make createBitmap throw.
        textHeight = (int) (lineSpacing + (fontMetrics.bottom - fontMetrics.top) * 3);

        bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        // The paint is center-aligned, so every line is drawn at this midpoint.
        centerX = textWidth / 2;
    }

    @Override
    public void applyScale(float r) {
        super.applyScale(r);
        // Clearing the cached text forces the next render to redraw the bitmap.
        lastSubtitle = null;

        updateLayout(r);
    }

    public void initPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setDither(true); //防抖动
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            // A pixel unit passes through unchanged, so the text size equals fontSize.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, fontSize, AppContainer.getInstance().getContext().getResources().getDisplayMetrics()));
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShadowLayer(2f, 0f, 0f, 0xff000000);
        }
    }

    /**
     * Replaces the bitmap from the current metrics and forces a redraw on the next render.
     */
    public void resetBitmap() {
        lastSubtitle = null;
        allocateBitmap();
    }

    @Override
    public void onDestroy() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
        textPaint = null;

        // With paint null, render no longer draws the bitmap.
        paint = null;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // For example, a 1080-wide view over a 720-wide video gives r = 1.5.
        float r = width / videoWidth;
        updateLayout(r);
    }

    @Override
    public void render(int currentFrame, int currentVideoFrameIncrease, SpriteBatch spriteBatch, SurfaceTexture videoTexture, RenderProgram proPtr) {
        // Only the first matching clip is handled; the break stops the loop whether or not
        // anything was drawn.
        for (ClipDetail clip : clips) {
            if (!clip.isSubtitleIndex(currentFrame)) {
                continue;
            }
            String subtitle = clip.mSubtitle.getSubtitle();
            int color = theme.subtitleColor;
            // A theme color of 0 means white.
            if (color == 0) {
                color = Color.WHITE;
            }
            // An empty subtitle after a non-empty one still passes, so the bitmap is redrawn blank
            // and the old text disappears.
            if (!TextUtils.isEmpty(subtitle) || !TextUtils.isEmpty(lastSubtitle)) {
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                }
                // Redrawing only on a text or color change keeps the bitmap and its texture
                // unchanged across frames.
                if (!subtitle.equals(lastSubtitle) || color != lastColor) {
                    drawSubtitle(spriteBatch, subtitle, color);
                }

                if (paint != null) {
                    // The clip supplies the fade for this frame.
                    paint.setAlpha(clip.getAlpha(currentFrame));
                    spriteBatch.drawBitmap(bitmap, left, top, boxWidth, boxHeight, paint);
                }
            }
            break;
        }
    }

    /**
     * Chooses the line count from the full text width and fills the lowest slots so the text stays
     * bottom-aligned: with textWidth 480, text 700 wide goes to slots 2 and 3, text over 960 uses
     * all three, and anything past the third line is dropped.
     */
    private void drawSubtitle(SpriteBatch spriteBatch, String subtitle, int color) {
        pendingText = subtitle;
        lastSubtitle = subtitle;
        lastColor = color;

        textPaint.setColor(lastColor);
        float w = textPaint.measureText(subtitle);
        //-fontMetrics.top是文字的其实距离的位置。
        lineHeight = fontMetrics.bottom - fontMetrics.top - fontMetrics.descent;
        // Clears the previous text to transparent before drawing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        float[] measuredWidth = new float[]{0};
        if (w > textWidth * 2) {
            drawLine(canvas, 1, measuredWidth);
            drawLine(canvas, 2, measuredWidth);
            drawLine(canvas, 3, measuredWidth);
        } else if (w > textWidth) {
            drawLine(canvas, 2, measuredWidth);
            drawLine(canvas, 3, measuredWidth);
        } else {
            drawLine(canvas, 3, measuredWidth);
        }
        // Tells the SpriteBatch that the bitmap's pixels changed.
        spriteBatch.invalidateTexture(bitmap);
    }

    /**
     * Takes as many leading characters of pendingText as fit in textWidth, draws them and keeps
     * the rest for the next call.
     */
    private void drawLine(Canvas canvas, int line, float[] measuredWidth) {
        int breakIndex = textPaint.breakText(pendingText, 0, pendingText.length(),
                true, textWidth, measuredWidth);
        String line1 = pendingText.substring(0, breakIndex);
        pendingText = pendingText.substring(breakIndex, pendingText.length());
        // Baselines step by lineHeight plus lineSpacing: with lineHeight 40 and lineSpacing 15,
        // slots 1, 2 and 3 sit at 40, 95 and 150.
        canvas.drawText(line1, centerX, line * lineHeight + lineSpacing * (line - 1), textPaint);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

}
