/*
 * Lays out children as one vertical stack, each centered horizontally and the whole block centered
 * vertically, with the first child sized to a fixed height-to-width ratio. onMeasure measures the
 * other children first, fits the first child into the space they leave, and stores the block
 * height in contentHeight, which onLayout reads, so layout depends on the preceding measure. At
 * least one child is required, since the first one is used without a check.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import app.core.base.Styleables;

import com.zhy.autolayout.AutoFrameLayout;

public class LimitRatioView extends AutoFrameLayout {
    private int contentHeight = 0;

    private float ratioHeight;
    private float ratioWidth;

    public LimitRatioView(Context context) {
        this(context, null);
    }

    public LimitRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readRatioAttributes(context, attrs);
    }

    private void readRatioAttributes(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.RatioLayout);

        // Index 2 is read as the height part and index 0 as the width part, both defaulting to 1.
        ratioHeight = Float.valueOf(a.getInteger(2, 1));
        ratioWidth = Float.valueOf(a.getInteger(0, 1));

        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalMarginBottom = 0;
        // Space above the block: a measured height of 400 with contentHeight 300 starts the stack
        // at 50.
        int beforeMarginBottom = (getMeasuredHeight()-contentHeight)/2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            AutoFrameLayout.LayoutParams params = (AutoFrameLayout.LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Centered by measured width alone; left and right margins are not applied.
            int childLeft = (getMeasuredWidth() - childWidth) / 2;
            // Children stack in order; each one starts after the previous heights and margins.
            int childTop = params.topMargin + totalMarginBottom + beforeMarginBottom;
            int childBottom = childTop + childHeight;
            int childRight = childWidth + childLeft;
            // Running total of everything placed so far, margins included.
            totalMarginBottom += childHeight + params.topMargin + params.bottomMargin;
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int verticalSpace = 0;
        // Starts at 1: the first child is measured afterwards into whatever height the others
        // leave.
        for (int i = 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            AutoFrameLayout.LayoutParams params = (AutoFrameLayout.LayoutParams) child.getLayoutParams();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            verticalSpace = verticalSpace + child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        }

        final View child = getChildAt(0);

        final float ratio = ratioHeight / (float) ratioWidth;

        // Each side is capped at 150 pixels before the first child's padding is taken off.
        final int maxContentWidth = Math.min(150, MeasureSpec.getSize(widthMeasureSpec))
                - child.getPaddingLeft()
                - child.getPaddingRight();
        // The height budget is the parent's height minus the other children's heights and margins.
        final int maxContentHeight = Math.min(150, MeasureSpec.getSize(heightMeasureSpec) - verticalSpace)
                - child.getPaddingTop()
                  - child.getPaddingBottom();

        int contentWidth;
        int contentHeight;

        // ratio is ratioHeight/ratioWidth. With 2:1 the ratio is 0.5, so width 150 gives height
        // 75. If the height limit is 60, width becomes ceil(60/0.5)=120 and height 60.
        contentHeight = (int) Math.ceil(maxContentWidth * ratio);
        if (contentHeight > maxContentHeight) {
            contentWidth = (int) Math.ceil(maxContentHeight / ratio);
            contentHeight = maxContentHeight;
        } else {
            contentWidth = maxContentWidth;
        }

        // EXACTLY specs force the first child to the computed size.
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        measureChild(child, childWidthSpec, childHeightSpec);
        // Block height is the first child plus the others' space; the local contentHeight shadows
        // the field, hence this.
        this.contentHeight = contentHeight+verticalSpace;
    }

}
