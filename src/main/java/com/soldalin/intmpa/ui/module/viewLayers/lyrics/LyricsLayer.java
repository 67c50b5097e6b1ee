/*
 * Draws the lyric line matching the playback position as a text strip near the bottom of the
 * layer. load reads and parses an lrc file, and setSize builds the paints and an offscreen bitmap
 * with its Canvas. update picks the row for the given progress and hands it to drawRow, which
 * renders the text into the bitmap and draws the bitmap through the SpriteBatch. load must run
 * before setSize, because initPaints reads the stored context, and update draws nothing until
 * setSize has created the canvas.
 */
package com.soldalin.intmpa.ui.module.viewLayers.lyrics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import app.util.FileUtils;

import render.gl.canvas.SpriteBatch;
import com.chillingvan.canvasgl.textureFilter.BasicTextureFilter;

import com.soldalin.intmpa.ui.module.viewLayers.item.MusicLayer;

import java.util.List;

/**
 * <p>
 * 歌词图层，当前只支持lrc歌词解析
 * </p>
 */
public class LyricsLayer implements LyricsView {

    private Context context;
    private List<LyricRow> rows;
    /**
     * Texture filter passed to drawBitmap, not a text paint.
     */
    private BasicTextureFilter paint;
    private Paint textPaint;
    private Paint bgPaint;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint.FontMetrics fontMetrics;
    private float baseline;
    private float centerX;
    private int lineHeight;
    private int lineWidth;
    private int top;
    /**
     * Index of the row now in the bitmap; -1 forces the next drawRow to redraw the text.
     */
    private int currentRow = -1;
    /**
     * Last size given to setSize, kept so setScale can scale it.
     */
    private float x;
    private float y;

    @Override
    public void load(Context context, String source) {
        if(TextUtils.isEmpty(source)){
            return;
        }
        this.context = context;
        // Files are read from the "lrc/" folder; an empty source returns before context is stored.
        String lyricsData = FileUtils.readTextFile(context, "lrc/" + source, false);
        rows = new LrcLyricsParser().parse(lyricsData);
        paint = new BasicTextureFilter();
    }

    public void initBitmap(float scaledWidth, float scaledHeight){
        fontMetrics = textPaint.getFontMetrics();
        lineWidth = (int) scaledWidth;
        lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        centerX = lineWidth / 2;
        // With font metrics top -25, bottom 7 and descent 6, lineHeight is 32 and baseline is 26.
        baseline = fontMetrics.bottom - fontMetrics.top - fontMetrics.descent;
        // Places the strip 20 pixels above the given height, e.g. height 720 and lineHeight 32
        // give top 668.
        top = (int) (scaledHeight - lineHeight - 20);
        bitmap = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void release() {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;

        canvas = null;
        textPaint = null;
        // With canvas null, update returns until setSize runs again, which also rebuilds the text
        // paint.
        paint = null;
    }

    @Override
    public void setScale(float scale) {
        // Scales the last size, e.g. 720x1280 at 0.5 becomes 360x640, then rebuilds everything
        // through setSize.
        x *= scale;
        y *= scale;
        setSize(x, y);
    }

    @Override
    public void setSize(float w, float h) {
        x = w;
        y = h;
        // initPaints must come first, because initBitmap reads textPaint's font metrics.
        initPaints();
        initBitmap(w, h);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = Bitmap.createBitmap(lineWidth, lineHeight, Bitmap.Config.ARGB_8888);
        canvas = canvas == null ? new Canvas() : canvas;
        canvas.setBitmap(bitmap);
        // Resetting makes the next drawRow redraw the text into the new bitmap.
        currentRow = -1;
    }

    public void initPaints(){
        if(bgPaint == null){
            bgPaint = new Paint(Paint.DITHER_FLAG);
            bgPaint.setColor(Color.argb(76, 0, 0, 0));
        }
        if(textPaint == null){
            textPaint = new Paint(Paint.DITHER_FLAG);
            textPaint.setDither(true);
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            final int fontSize = 20;
            textPaint.setTextSize(spToPx(fontSize, context));
            textPaint.setColor(0xFFFFFF00);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShadowLayer(10, 5, 5, 0xFFFF0000);
            textPaint.setStrokeWidth(3);
        }
    }

    @Override
    public void update(SpriteBatch drawer, int progress) {
        // 第一次未初始化，或者进度小于最低位
        if(canvas == null || progress <= 0 || rows == null || rows.isEmpty()){
            return;
        }

        // 查找行，找到当前进度应该播放的行，并绘制
        for (int i = 0; i < rows.size(); i++) {
            LyricRow row = rows.get(i);
            LyricRow next = (i + 1 == rows.size() ) ? null : rows.get(i + 1);
            // 当前时间大于这一行开始的线间，并小于下一行的行间，表示这一行
            // 或者当前时间大于这一行的时间，并且是行最后一行，表示这一行
            if((progress >= row.timeMillis && null != next && progress < next.timeMillis) || (progress > row.timeMillis && null == next)){

                drawRow(drawer, progress, i);
                break;
            }
        }
    }

    public void drawRow(SpriteBatch drawer, int progress, int row) {
        if(rows == null || row < 0 || row >= rows.size()){
            return;
        }

        // The text is redrawn and uploaded only when the row changes or the bitmap is rebuilt.
        // Otherwise the already uploaded bitmap is drawn every frame.
        if(currentRow != row){
            currentRow = row;
            LyricRow target = rows.get(currentRow);
            // Clears the old text to transparent so rows do not overlap.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawText(target.text, centerX, baseline, textPaint);
            // Tells the drawer the bitmap changed, so its texture is uploaded again.
            drawer.invalidateTexture(bitmap);

            Log.d(MusicLayer.class.getSimpleName(), progress + ":" + currentRow + " -> " + target.text);
        }
        drawer.drawBitmap(bitmap, 0, top, lineWidth, lineHeight, paint);
    }

    private static int spToPx(float spValue, Context context) {
        // With a font scale factor of 2, 20 sp gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }
}
