/*
 * Draws a horizontal track with two bitmap thumbs that mark a selected range, and maps the thumb
 * positions to stepped values between a minimum and a maximum. initAttributes reads colours,
 * sizes, the range and the thumb bitmaps. onMeasure places the thumbs at both ends on the first
 * pass and rebuilds the track whenever the width changes. onTouchEvent moves whichever thumb is
 * nearer the touch and keeps the thumbs more than dragThreshold px apart. It then clamps them to
 * the view, recomputes the selection and both values, and reports them. Thumbs, selection and hint
 * text are drawn only after setMusicTime sets a nonzero duration.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import lib.kit.app.StyleableAttrs;
import app.util.DateUtils;

import com.soldalin.intmpa.R;

/**
 * 双向选择控件
 */
public class BidirectionalSeekBar extends View {

    /**
     * Numerator of dragThreshold = maxTimeScale / duration * trackWidth, so the minimum gap is
     * maxTimeScale's share of duration, applied to the track length.
     */
    private static float maxTimeScale = 10000;
    /**
     * Held per instance. It is set when this bar measures or setMusicTime is called.
     */
    private int dragThreshold = 5; //对应5像素的偏移量
    private int activeThumb; //处于激活态的Thumb，16为左边滑块，17为右边滑块
    /**
     * Only the press position is stored; moves read the event x directly.
     */
    private int touchX;
    /**
     * Set in onMeasure to the height of the text bounds of "00:00". Every drawn rect is shifted
     * down by it, and it is added to the AT_MOST height.
     */
    private int textOffset = 0; //文字偏移

    /**
     * Recomputed by valueFromX after each accepted touch event. dispatchHintText reads them as a
     * percentage of duration.
     */
    private int leftValue; //左边滑块的相对数值
    private int rightValue; //右边滑块的相对数值

    /**
     * These edges in view px are the thumb state. leftDestRect and rightDestRect are rebuilt from
     * them after each accepted touch event.
     */
    private int leftThumbLeft; //左边滑块的左边坐标
    private int leftThumbTop;
    private int leftThumbRight;
    private int leftThumbBottom;

    private int rightThumbLeft; //右边边滑块的左边坐标
    private int rightThumbTop;
    private int rightThumbRight;
    private int rightThumbBottom;

    private int primaryColor;
    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private int textColor;
    private float textSize;

    private int minValue; //拖动的最小值
    private int maxValue; //拖动的最大值
    /**
     * Must be nonzero, since valueFromX divides by it in integer arithmetic.
     */
    private int stepValue; //步长
    /**
     * Zero until setMusicTime is called. While it is zero, only the empty track is drawn.
     */
    private int duration;

    /**
     * Distance between the two thumb centres when the thumbs sit at the ends. valueFromX splits it
     * into (max - min) / step parts.
     */
    private int trackWidth; //拖动区域的总刻度长度
    private Bitmap leftThumbBitmap; //滑块的图片
    private Bitmap rightThumbBitmap;

    private Rect leftSrcRect; //源矩形区域
    private Rect rightSrcRect;
    private RectF trackRect; //音轨区域
    private RectF selectedRect; //音轨选择区域
    private Rect leftDestRect;
    private Rect rightDestRect;

    private Paint primaryPaint; //主色画笔
    private Paint backgroundPaint; //背景画笔
    private Paint strokePaint; //画边框的画笔
    private Paint bitmapPaint; //外部传入的图片画笔（滑块）
    private Paint textPaint; //文字画笔

    private OnSeekChangeListener seekListener;
    private OnHintListener hintListener;
    /**
     * Passed to the seek listener, and it chooses between the time text and empty text in
     * dispatchHintText.
     */
    private boolean isIdle = true;

    /**
     * Built in code, the bar takes the default colours and the cut thumbs, since onMeasure and
     * drawing depend on the bitmaps and paints.
     */
    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each fixed index into StyleableAttrs.BidirectionalSeekBar falls back to the default
        // shown when the attribute is absent, including when attrs is null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.BidirectionalSeekBar);
        primaryColor = typedArray.getColor(13, Color.parseColor("#111111"));
        backgroundColor = typedArray.getColor(14, Color.parseColor("#FFFFFF"));
        strokeColor = typedArray.getColor(15, Color.parseColor("#AAAAAA"));
        textColor = typedArray.getColor(10, Color.parseColor("#AAAAAA"));
        strokeWidth = typedArray.getDimensionPixelOffset(12, 5);
        // Read as a plain float and converted by spToPx as sp, so the default 14 becomes 14 times
        // the scaled density in px.
        textSize = typedArray.getFloat(11, 14);

        minValue = typedArray.getInt(16, 0);
        maxValue = typedArray.getInt(18, 100);
        stepValue = typedArray.getInt(17, 1);

        int leftDrawable = typedArray.getResourceId(1, R.drawable.ic_cut_left);
        int rightDrawable = typedArray.getResourceId(5, R.drawable.ic_cut_right);
        typedArray.recycle(); //注意回收

        // Decoded once; onMeasure, the touch code and drawing read the bitmap sizes on every pass.
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), leftDrawable);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), rightDrawable);

        // The left thumb is active until the first press picks the nearer one.
        activeThumb = 16;

        primaryPaint = createPaint(primaryColor, 0, Paint.Style.FILL, 0);
        backgroundPaint = createPaint(backgroundColor, 0, Paint.Style.FILL, 0);
        // The stroke paint outlines the track 2 px wide; the two fill paints draw the selected
        // range and the track body.
        strokePaint = createPaint(strokeColor, 0, Paint.Style.STROKE, 2);

        textPaint = new Paint();
        textPaint.setTextSize(spToPx(textSize));
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        bitmapPaint = createBitmapPaint();
    }

    private float spToPx(float spValue) {
        return TypedValue.applyDimension(

                TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());

    }

    /**
     * The third argument becomes the paint style and the fourth, named style, becomes the stroke
     * width. Round caps and joins affect only stroked shapes.
     */
    private Paint createPaint(int color, int textSize, Paint.Style fill, int style) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(style);
        paint.setDither(true);
        paint.setTextSize(textSize);
        paint.setStyle(fill);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    private Paint createBitmapPaint() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        p.setDither(true);
        return p;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Forces a redraw on every window visibility change.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取字体宽高（主要是获取高度）
        Rect r = new Rect();
        textPaint.getTextBounds("00:00", 0, 5, r);
        textOffset = r.height();

        // The source rects cover each whole bitmap and are created only once.
        if (leftSrcRect == null || rightSrcRect == null) {
            leftSrcRect = new Rect(0, 0, leftThumbBitmap.getWidth(), leftThumbBitmap.getHeight());
            rightSrcRect = new Rect(0, 0, rightThumbBitmap.getWidth(), rightThumbBitmap.getHeight());
        }
        // Runs on the first measure only. The left thumb starts at x 0, and both thumbs take the
        // left bitmap's height as their bottom edge.
        if (leftDestRect == null) { //初始基点为0 0
            leftThumbLeft = 0;
            leftThumbRight = leftThumbBitmap.getWidth();
            rightThumbTop = 0;
            leftThumbTop = 0;
            rightThumbBottom = leftThumbBitmap.getHeight();
            leftThumbBottom = leftThumbBitmap.getHeight(); //这里y方向上两个滑块的下标都是一样的

            leftDestRect = new Rect(0, 0, leftThumbBitmap.getWidth(), leftThumbBitmap.getHeight());
        }
        if (rightDestRect == null) {
            // The right thumb starts flush with the right edge of the measured width.
            rightDestRect = new Rect(getMeasuredWidth() - rightThumbBitmap.getWidth(), 0, getMeasuredWidth(), rightThumbBitmap.getHeight());
        }

        // The track, trackWidth and threshold are computed again whenever the measured width
        // changes, and the right thumb then returns to the right end.
        if (trackRect == null || trackRect.right != getMeasuredWidth() - rightThumbBitmap.getWidth() / 2) {
            //这里表现为拖拽区域并不是整个控件的宽高
            rightThumbLeft = getMeasuredWidth() - rightThumbBitmap.getWidth();
            rightThumbRight = getMeasuredWidth();
            rightDestRect.set(rightThumbLeft, 0, rightThumbRight, rightThumbBitmap.getHeight());

            //滑块中心的左右两边
            trackRect = new RectF(
                    leftThumbLeft + leftThumbBitmap.getWidth() / 2,
                    leftThumbBitmap.getHeight() / 2 - strokeWidth / 2f,
                    getMeasuredWidth() - rightThumbBitmap.getWidth() / 2,
                    leftThumbBitmap.getHeight() / 2 + strokeWidth / 2f);

            // The selection runs from the left thumb's centre to the right thumb's centre, which
            // has just been moved to the track's right end.
            updateSelectedRect();
            //初始两个滑块的距离，就是对应变化的最大值
            trackWidth = getMeasuredWidth() - leftThumbBitmap.getWidth() / 2 - rightThumbBitmap.getWidth() / 2;
            // Example: width 600 with 40 px thumbs gives trackWidth 560, and with duration 80000,
            // 10000 / 80000 * 560 = 70 px. While duration is 0, the float division gives infinity
            // and the int cast yields Integer.MAX_VALUE, so every press and drag counts as out of
            // range.
            dragThreshold = (int) (maxTimeScale / duration * trackWidth);
        }

        // Only an AT_MOST height is recomputed, as the larger of the thumb height and the stroke
        // width, plus textOffset, and resolveSize caps it. Example: thumb 40, stroke 5 and text 20
        // give 60. Other modes keep the height from super.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int h = Math.max(leftThumbBitmap.getHeight(), strokeWidth) + textOffset; //滑块高度与选中区域的比较
            h = resolveSize(h, heightMeasureSpec); //最终高度
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so that the selection and thumbs paint over it.
        drawTrack(canvas);
        // Without a duration, the hint listener is not called either.
        if (duration != 0) {
            drawSelectedRange(canvas);
            drawLeftThumb(canvas);
            drawRightThumb(canvas);
            dispatchHintText(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false until ACTION_UP or ACTION_CANCEL, so hint text shows during a drag.
        isIdle = false;
        boolean isOutRange = false;
        // getAction is not masked, so pointer-down and pointer-up events for extra fingers match
        // no case but still pass through the clamps and the listener below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断可滑动的区域选择 即区分左右滑块
                touchX = (int) event.getX();
                // The nearer thumb stays active for the rest of the gesture, and ACTION_MOVE keeps
                // using it.
                activeThumb = getClosestThumb(touchX);

                // The thumb jumps to centre on the touch. Example: with a 40 px bitmap, a touch at
                // 100 gives left 80 and right 120, and a touch at 10 snaps left to 0. The jump is
                // refused when it would leave dragThreshold px or less before the right thumb.
                if (16 == activeThumb) { //左边滑块激活态
                    //触摸点靠近左边缘时滑块贴齐0
                    int left = touchX < leftThumbBitmap.getWidth() / 2 ? 0 : touchX - leftThumbBitmap.getWidth() / 2;
                    int right = touchX < leftThumbBitmap.getWidth() / 2 ? leftThumbBitmap.getWidth() / 2 : touchX + leftThumbBitmap.getWidth() / 2;
                    if (rightThumbLeft - left <= dragThreshold) { //越过右边滑块时
                        isOutRange = true;
                    } else {
                        leftThumbLeft = left;
                        leftThumbRight = right;
                        leftDestRect.set(leftThumbLeft, leftThumbTop, leftThumbRight, leftThumbBottom);
                    }
                } else if (17 == activeThumb) {
                    // A touch within half a thumb of the right edge pins left to the width minus
                    // half a thumb and right to the width. Otherwise the thumb centres on the
                    // touch.
                    int left = touchX > getMeasuredWidth() - rightThumbBitmap.getWidth() / 2 ? getMeasuredWidth() : touchX;
                    left = left - rightThumbBitmap.getWidth() / 2;
                    int right = touchX > getMeasuredWidth() - rightThumbBitmap.getWidth() / 2 ? getMeasuredWidth() : touchX + rightThumbBitmap.getWidth() / 2;
                    // Refused when the gap from the left thumb's left edge is dragThreshold or
                    // less.
                    if (left - leftThumbLeft <= dragThreshold) { //越过左边滑块时
                        isOutRange = true;
                    } else {
                        rightThumbLeft = left;
                        rightThumbRight = right;
                        rightDestRect.set(rightThumbLeft, rightThumbTop, rightThumbRight, rightThumbBottom);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                if (16 == activeThumb) {
                    // While the left thumb is still left of the right one, it follows moveX,
                    // centred, with x below half a thumb pinned to 0. Otherwise its left becomes
                    // the right thumb's left, and the gap test below refuses that.
                    int left = leftThumbLeft - rightThumbLeft < 0 ? (moveX < leftThumbBitmap.getWidth() / 2 ? 0 : moveX - leftThumbBitmap.getWidth() / 2) : rightThumbLeft;
                    int right = leftThumbLeft - rightThumbLeft >= 0 ? rightThumbRight : (moveX < leftThumbBitmap.getWidth() / 2 ? leftThumbBitmap.getWidth() : moveX + leftThumbBitmap.getWidth() / 2);
                    // Only a move that leaves more than dragThreshold px before the right thumb is
                    // kept. The dest rects are rebuilt after the boundary clamps below.
                    if (rightThumbLeft - left > dragThreshold) {
                        leftThumbLeft = left;
                        leftThumbRight = right;
                    } else {
                        isOutRange = true;
                    }

                } else if (17 == activeThumb) {
                    // Mirrors the left case: near the right edge the thumb is pinned to the edge,
                    // and otherwise it centres on moveX. Once it has reached the left thumb, its
                    // left becomes the left thumb's left and the gap test refuses it.
                    int left = leftThumbLeft - rightThumbLeft < 0 ? (moveX > getMeasuredWidth() - rightThumbBitmap.getWidth() / 2 ? getMeasuredWidth() - rightThumbBitmap.getWidth() : moveX - rightThumbBitmap.getWidth() / 2) : leftThumbLeft;
                    int right = leftThumbLeft - left >= 0 ? leftThumbRight : (moveX > getMeasuredWidth() - rightThumbBitmap.getWidth() / 2 ? getMeasuredWidth() : moveX + rightThumbBitmap.getWidth() / 2);
                    if (left - leftThumbLeft > dragThreshold) {
                        rightThumbLeft = left;
                        rightThumbRight = right;
                    } else {
                        isOutRange = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // After the finger lifts, the listener call below reports idle and the next draw
                // clears the hint.
                isIdle = true;
                break;
        }

        // A refused jump or move redraws but skips the clamps, the value update and the listener,
        // so the thumbs keep their last accepted place.
        if (isOutRange) {
            invalidate();
            return true;
        }

        //边界处理
        if (leftThumbLeft <= 0) {
            leftThumbLeft = 0;
            leftThumbRight = leftThumbBitmap.getWidth();
        }
        if (rightThumbLeft > getMeasuredWidth() - rightThumbBitmap.getWidth()) {
            rightThumbLeft = getMeasuredWidth() - rightThumbBitmap.getWidth();
            rightThumbRight = getMeasuredWidth();
        }
        if (leftThumbLeft > getMeasuredWidth() - leftThumbBitmap.getWidth()) {
            leftThumbLeft = getMeasuredWidth() - leftThumbBitmap.getWidth();
            leftThumbRight = getMeasuredWidth();
        }
        if (rightThumbLeft <= 0) {
            rightThumbLeft = 0;
            rightThumbRight = rightThumbBitmap.getWidth();
        }

        //滑动区修改
        leftDestRect.set(leftThumbLeft, leftThumbTop, leftThumbRight, leftThumbBottom);
        rightDestRect.set(rightThumbLeft, rightThumbTop, rightThumbRight, rightThumbBottom);
        updateSelectedRect();
        // Values are taken at each thumb's centre.
        leftValue = valueFromX(leftThumbLeft + leftThumbBitmap.getWidth() / 2);
        rightValue = valueFromX(rightThumbLeft + rightThumbBitmap.getWidth() / 2);
        // Reports on every accepted event, including ACTION_UP with isIdle true.
        if (seekListener != null) seekListener.onSeekChanged(isIdle, leftValue, rightValue);
        invalidate();
        return true;
    }

    private void updateSelectedRect() {
        // A new rect is allocated from the current thumb centres. It is vertically centred on the
        // left bitmap and strokeWidth thick, like the track.
        selectedRect = new RectF(
                leftThumbLeft + leftThumbBitmap.getWidth() / 2,
                leftThumbBitmap.getHeight() / 2 - strokeWidth / 2f,
                rightThumbLeft + rightThumbBitmap.getWidth() / 2,
                leftThumbBitmap.getHeight() / 2 + strokeWidth / 2f
        );
    }

    //由滑块中心坐标计算对应的数值
    private int valueFromX(int touchX) {
        // Example with the defaults min 0, max 100, step 1 and trackWidth 560: perValue is 100 and
        // perOffset is 5.6. A centre at half a thumb plus 280 gives offset 280, so 280 / 5.6 = 50
        // parts and the value is 50. (max - min) / step uses integer division, so a range that the
        // step does not divide loses the remainder.
        int offset = touchX - leftThumbBitmap.getWidth() / 2; //计算偏移量
        float perValue = (maxValue - minValue) / stepValue; //每一份多少值
        float perOffset = trackWidth / perValue; //每一份多少偏移
        int offsetCount = Math.round(offset / perOffset); //偏移的份数
        return offsetCount * stepValue + minValue;
    }

    private int getClosestThumb(int x) {
        // Compares the distance to the left thumb's left edge with the distance to the right
        // thumb's right edge, and a tie picks the left thumb. Example: with edges 0 and 600, x 300
        // gives 300 - 300 = 0, so the result is 16.
        return Math.abs(leftThumbLeft - x) - Math.abs(rightThumbRight - x) > 0 ? 17 : 16;
    }

    //绘制左边滑块
    private void drawLeftThumb(Canvas canvas) {
        final Rect sRect = leftDestRect;
        Rect rect = sRect;
        // Draws a shifted copy so that the stored rect keeps the unshifted coordinates.
        if (textOffset != 0) {
            rect = new Rect(sRect.left, sRect.top + textOffset, sRect.right, sRect.bottom + textOffset);
        }
        canvas.drawBitmap(leftThumbBitmap, leftSrcRect, rect, bitmapPaint);
    }

    private void drawTrack(Canvas canvas) {
        RectF sRect = trackRect;
        RectF rect = sRect;
        if (textOffset != 0) {
            rect = new RectF(sRect.left, sRect.top + textOffset, sRect.right, sRect.bottom + textOffset);
        }
        // Fills and then outlines the track, both with a 5 px corner radius.
        canvas.drawRoundRect(rect, 5, 5, backgroundPaint);
        canvas.drawRoundRect(rect, 5, 5, strokePaint);
    }

    private void drawSelectedRange(Canvas canvas) {
        RectF sRect = selectedRect;
        RectF rect = sRect;
        if (textOffset != 0) {
            rect = new RectF(sRect.left, sRect.top + textOffset, sRect.right, sRect.bottom + textOffset);
        }
        canvas.drawRoundRect(rect, 5, 5, primaryPaint);
    }

    //绘制右边滑块
    private void drawRightThumb(Canvas canvas) {
        final Rect sRect = rightDestRect;
        Rect rect = sRect;
        if (textOffset != 0) {
            rect = new Rect(sRect.left, sRect.top + textOffset, sRect.right, sRect.bottom + textOffset);
        }
        canvas.drawBitmap(rightThumbBitmap, rightSrcRect, rect, bitmapPaint);
    }

    //重置滑动区域
    public void resetPositions() {
        //尚未测量时不处理
        if (leftDestRect == null) return;
        // Moves both thumbs back to the ends of the measured width and redraws. The values and the
        // listener are not updated until the next touch.
        leftDestRect.set(0, 0, leftThumbBitmap.getWidth(), leftThumbBottom);
        rightDestRect.set(getMeasuredWidth() - rightThumbBitmap.getWidth(), 0, getMeasuredWidth(), rightThumbBitmap.getHeight());
        leftThumbLeft = 0;
        rightThumbLeft = getMeasuredWidth() - rightThumbBitmap.getWidth();
        rightThumbRight = rightThumbLeft + rightThumbBitmap.getWidth();
        updateSelectedRect();
        invalidate();
    }

    public void setMusicTime(int time) {
        duration = time;
        if (trackWidth > 0) {
            // Rescales the minimum thumb gap once onMeasure has set trackWidth. Before that,
            // onMeasure computes it from this duration itself.
            dragThreshold = (int) (maxTimeScale / duration * trackWidth);
        }
        invalidate();
    }

    //显示时间的文字
    private void dispatchHintText(Canvas canvas) {
        // Called only from onDraw, so the text follows each redraw. During a gesture, the active
        // thumb's value is shown as time; otherwise an empty string clears the hint.
        if (hintListener == null) return;
        if (!isIdle && textPaint != null) {
            // The division by 100 reads the value as a percentage, as with the default range of 0
            // to 100. Example: duration 80000 and leftValue 25 give 20000, which is passed to
            // DateUtils.formatMinutesSeconds.
            long time = (int) (activeThumb == 16 ? duration * leftValue / 100.0f : duration * rightValue / 100.0f);
            hintListener.onHint(DateUtils.formatMinutesSeconds(time));
        } else {
            hintListener.onHint("");
        }
    }

    public void setOnHintListener(OnHintListener hintListener) {
        this.hintListener = hintListener;
    }

    public void setOnSeekBarChangeListener(OnSeekChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public interface OnSeekChangeListener {
        /**
         * @param isIdle     是否处于空闲状态
         * @param leftValue  左边相对值
         * @param rightValue 右边相对值
         */
        void onSeekChanged(boolean isIdle, int leftValue, int rightValue);
    }

    public interface OnHintListener {
        void onHint(String text);
    }
}
