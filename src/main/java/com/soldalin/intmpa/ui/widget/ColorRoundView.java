/*
 * Draws a filled circle with an outline, centered in the view's padded area. onMeasure derives the
 * center and radius from the measure spec sizes, onDraw paints the fill and then the outline, and
 * setRoundColor and setSelectColor change the two paints and redraw.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * @description: 轮廓色块
 */

public class ColorRoundView extends View {
    private Paint borderPaint;
    private Paint fillPaint;

    private int radius;
    private int centerX;
    private int centerY;

    public ColorRoundView(Context context) {
        this(context, null);
    }

    public ColorRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);

    }

    //初始化画笔
    private void initPaints(Context ct) {

        //边框画笔
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 5-pixel stroke width is matched by the radius reduction in onMeasure; change both
        // together.
        borderPaint.setStrokeWidth(5f);
        borderPaint.setColor(Color.parseColor("#FFD0D0D0"));

        //填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        // Fill goes first so the outline is painted over its edge and stays visible.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //半径取宽高一半中的较小值，再减去边框宽度
        int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();

        centerX = this.getPaddingLeft() + width / 2;
        centerY = this.getPaddingTop() + height / 2;

        // Takes the smaller half so the circle fits both ways; a padded area of 100 by 60 gives
        // radius 30 before the stroke allowance.
        radius = width / 2 > height / 2 ? height / 2 : width / 2;

        // The stroke is centered on the circle's edge, so shrinking by the stroke width keeps it
        // inside the area; the example above ends at 25.
        radius -= 5;
    }


    public void setRoundColor(int color) {
        if (fillPaint == null) return;
        fillPaint.setColor(color);
        this.invalidate();
    }

    public void setSelectColor(boolean isSelect) {
        if (borderPaint == null) return;
        // isSelect picks between the highlight color and the same gray the outline starts with.
        borderPaint.setColor(Color.parseColor(isSelect ? "#FF0091FF" : "#FFD0D0D0"));
        this.invalidate();
    }
}
