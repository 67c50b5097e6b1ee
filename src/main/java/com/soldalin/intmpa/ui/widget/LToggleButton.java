/*
 * Draws a sliding on/off switch: a pill-shaped track in a color blended between offColor and
 * onColor, with a white round thumb. The thumb moves by scrolling the view while the track bounds
 * are shifted by the same amount, so only the thumb appears to slide. Dragging moves it directly;
 * on release a short press toggles and a longer one snaps to the nearer end. Programmatic changes
 * run a Scroller animation, and computeScroll updates state and, unless suppressed, notifies the
 * ToggleListener when the scroll rests at either end while touchState is TOUCH_STATE_DRAGGING.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import app.core.base.Styleables;

/**
 * @description: 滑动开关按键
 */

public class LToggleButton extends View implements View.OnTouchListener {
    private final static int STATE_OFF                  = 1;
    private final static int STATE_ON                   = 2;

    private final static int TOUCH_STATE_DONE           = 0;
    private final static int TOUCH_STATE_DOWN           = 1;
    private final static int TOUCH_STATE_DRAGGING       = 2;

    private final static int ANIM_DURATION              = 300;

    /**
     * 滑块移动时的缓动函数
     */
    private static final Interpolator animInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float i) {
            // Quintic ease-out: 0 maps to 0 and 1 to 1, and 0.5 already gives 1 - 0.03125 =
            // 0.96875, so the thumb covers most of its travel early.
            return (i -= 1.0f) * i * i * i * i + 1.0f;
        }
    };

    /**
     * Track rectangle; it is moved along with the scroll so it stays put on screen.
     */
    private RectF bounds;

    /**
     * Silences the listener for one landing; set by setToggleStateSilently and cleared in
     * computeScroll.
     */
    private boolean suppressListener;
    /**
     * computeScroll only reports a landing while this is TOUCH_STATE_DRAGGING, then resets it to
     * TOUCH_STATE_DONE so the report happens once.
     */
    private int touchState;
    private int state;

    private Paint backgroundPaint;

    private ColorEvaluator colorEvaluator;

    private int onColor;
    private int offColor;
    private int currentColor;

    private float thumbSize;
    private Paint thumbPaint;
    private ThumbPosition thumbPosition;
    private Scroller scroller;

    private ToggleListener listener;

    private float downX;
    private long downTime;



    public interface ToggleListener {
        /**
         * 监听状态改变事件
         *
         * @param on true 开关打开，false 开关关闭
         */
        void onStateChanged(boolean on);
    }

    public LToggleButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Index 0 is read as the off color and index 1 as the on color, each with its own default.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                Styleables.LToggleButton);
        offColor = attributes.getColor(0,
                0xff44db5b);// 未开启的默认底色
        onColor = attributes.getColor(1,
                0xfff9f9f9); // 开启的默认底色
        attributes.recycle();

        setClickable(true);
        setOnTouchListener(this);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.WHITE);
        thumbPosition = new ThumbPosition(0, 0);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(offColor);

        bounds = new RectF();

        currentColor = offColor;
        colorEvaluator = new ColorEvaluator(offColor, onColor);

        touchState = TOUCH_STATE_DONE;

        this.scroller = new Scroller(context, animInterpolator);

        updateState(STATE_OFF);
    }

    private void updateState(int state) {
        this.state = state;
    }

    /**
     * 滑动滑块停止后的处理
     */
    private void settleThumb() {
        // A press shorter than the long-press timeout counts as a tap and toggles, whatever
        // distance was dragged.
        if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {//按下时间小于点击超时，就认为是点击
            toggle();
        } else {
            // -getScrollX() is the thumb's offset from the off end. With a 100 by 40 view,
            // maxOffset is 60 and midOffset 30, so an offset of 20 snaps off and 40 snaps on.
            boolean nearOff = -getScrollX() < this.thumbPosition.midOffset;
            if (nearOff) {
                setThumbOffset(this.thumbPosition.minOffset, 0);
            } else {
                setThumbOffset(-this.thumbPosition.maxOffset, 0);
            }

            // No scroller runs here; the redraw lets computeScroll see the thumb resting at an end
            // and report the new state.
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame jumps the thumb to its current position and asks for
        // another frame.
        if (scroller.computeScrollOffset()) {
            setThumbOffset(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (Math.abs(getScrollX()) == thumbPosition.minOffset && touchState == TOUCH_STATE_DRAGGING) {
            if (listener != null && touchState != TOUCH_STATE_DONE && !suppressListener)
                listener.onStateChanged(false);
            updateState(STATE_OFF);
            touchState = TOUCH_STATE_DONE;
            suppressListener = false;
        } else if (Math.abs(getScrollX()) == thumbPosition.maxOffset && touchState == TOUCH_STATE_DRAGGING) {
            if (listener != null && touchState != TOUCH_STATE_DONE && !suppressListener)
                listener.onStateChanged(true);
            updateState(STATE_ON);
            touchState = TOUCH_STATE_DONE;
            suppressListener = false;
        }
    }

    /**
     * state changes at once on applyToggleState, but after a drag only when computeScroll sees the
     * thumb land.
     */
    public boolean getToggleState() {
        return STATE_ON == state;
    }

    public void toggle() {
        setToggleState(STATE_ON == state ? STATE_OFF : STATE_ON);
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        backgroundPaint.setColor(currentColor);
        // A corner radius of half the height rounds the track ends into a pill.
        canvas.drawRoundRect(bounds, getHeight() / 2f, getHeight() / 2f, backgroundPaint);
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbSize / 2, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Thumb center in unscrolled coordinates: half the height from the left and top, the off
        // position.
        thumbPosition.x = thumbPosition.y = (bottom - top) / 2f;

        // Relayout puts the thumb at the end matching state at once, without animation or a
        // listener call.
        if (state == STATE_ON) {
            setThumbOffset(-thumbPosition.maxOffset, 0);
        } else {
            setThumbOffset(0, 0);
        }
    }

    //测量，重写后自己把布局分配好
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //控件大小左右确定，上下确定
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The thumb's diameter is the padded height, while the offsets below use the full height.
        thumbSize = height - getPaddingTop() - getPaddingBottom();
        thumbPosition.minOffset = 0;
        // The thumb travels width minus height: 100 by 40 gives maxOffset 60 and midOffset 30.
        thumbPosition.maxOffset = width - height;
        thumbPosition.midOffset = (width - height) / 2;

        bounds.set(0, 0, width, height);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent may not intercept anything during the gesture, so it cannot take over a
        // horizontal drag.
        this.getParent().requestDisallowInterceptTouchEvent(true);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_DOWN;
                downX = event.getX();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Leaving above or below the view settles the thumb, and further moves are
                // consumed without dragging.
                if (!isTouchInside(event)) {
                    return true;
                }

                // downX is reset on each move, so each move drags by the distance since the
                // previous event.
                int delta = (int) (event.getX() - downX);
                downX = event.getX();
                dragBy(delta);

                break;

            case MotionEvent.ACTION_UP:
                // Marked dragging before settling so computeScroll reports whichever end the thumb
                // reaches.
                touchState = TOUCH_STATE_DRAGGING;
                settleThumb();
                break;
        }

        return true;
    }

    public void setOnStateChangeListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setToggleState(int state) {
        applyToggleState(state, true);
    }

    /**
     * The Boolean overload goes through the silent path with animation, so the listener is not
     * told, unlike the int overload; isChecked must not be null because it is unboxed.
     */
    public void setToggleState(Boolean isChecked) {
        setToggleStateSilently(isChecked, true);
    }

    /**
     * 判断是否滑出控件
     * @param e 滑块的MotionEvent
     * @return true 没滑出，false 滑出
     */
    private boolean isTouchInside(MotionEvent e) {
        if (e.getY() < 0 || e.getY() > getHeight()) {
            settleThumb();
            return false;
        }
        return true;
    }

    /**
     * 滑块滑动距离处理
     * @param dx 合理的移动距离
     */
    private void dragBy(int dx) {
        // actual is the thumb offset after this move; dx is trimmed to keep it within min and max.
        // From offset 50 with dx 20 and maxOffset 60, dx becomes 10.
        int actual = (int) (-getScrollX() + dx);

        if (actual < thumbPosition.minOffset) {
            dx = (int) (thumbPosition.minOffset - (-getScrollX()));
        }
        if (actual > thumbPosition.maxOffset) {
            dx = (int) (thumbPosition.maxOffset - (-getScrollX()));
        }

        // Shifting the bounds by the same amount as the scroll keeps the track fixed on screen.
        bounds.offset(-dx, 0);
        scrollBy(-dx, 0);

        // The color fraction is offset over travel: 30 of 60 gives 0.5, halfway between the two
        // colors.
        currentColor = colorEvaluator.evaluate(Math.abs(getScrollX()) / (float)(thumbPosition.maxOffset - thumbPosition.minOffset));
    }

    /**
     * 滑动滑块到x, y构成的点
     */
    private void setThumbOffset(float x, float y) {
        // x is a scroll value: 0 for off and -maxOffset for on.
        bounds.offsetTo(x, y);
        scrollTo((int) x, (int) y);

        currentColor = colorEvaluator.evaluate(Math.abs(getScrollX()) / (float)(thumbPosition.maxOffset - thumbPosition.minOffset));
    }

    private void animateThumbTo(float x, float y, boolean animate) {
        int dx = (int) (x - getScrollX());
        int dy = (int) (y - getScrollY());

        // With anim false the duration is 0, yet the change still reaches the view through
        // computeScroll, which then reports it.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, (animate) ? ANIM_DURATION : 0);

        invalidate();
    }

    public void applyToggleState(int state, boolean anim) {
        float target = 0;
        switch (state) {
            case STATE_OFF:
                // touchState is set to dragging so computeScroll reports the end reached; state
                // itself is updated right away.
                this.touchState = TOUCH_STATE_DRAGGING;
                target = 0;
                animateThumbTo(target, 0, anim);
                updateState(state);
                break;

            case STATE_ON:
                this.touchState = TOUCH_STATE_DRAGGING;
                target = -thumbPosition.maxOffset;
                animateThumbTo(target, 0, anim);
                updateState(state);
                break;

            default:
                throw new IllegalArgumentException("ToggleButton setToggleState 参数state不符合要求");
        }
    }

    public void setToggleStateSilently(Boolean isChecked, boolean animate) {
        this.suppressListener = true;
        applyToggleState(isChecked ? STATE_ON : STATE_OFF, animate);
    }

    public void setStateFromFlag(boolean on) {
        updateState(on ? STATE_ON : STATE_OFF);
    }

    /**
     * 颜色渐变计算
     */
    public class ColorEvaluator {
        private int[] startChannels;
        private int startColor;
        private int[] endChannels;
        private int endColor;

        public ColorEvaluator(int start, int end) {
            this.startColor = start;
            this.endColor = end;

            startChannels = new int[4];
            endChannels = new int[4];
            // Splits each color into four bytes, lowest first, so index 3 holds alpha.
            for (int i = 0, shift = 0; i < 4; i++, shift += 8) {
                startChannels[i] = (startColor >> shift) & 0xff;
                endChannels[i] = (endColor >> shift) & 0xff;
            }
        }

        public int evaluate(float fraction) {
            int[] current = new int[4];

            for (int i = 0; i < 4; i++) {
                // Each channel moves linearly: from 0 to 255 at fraction 0.5 gives 127.
                current[i] = (int) (startChannels[i] + (fraction * (endChannels[i] - startChannels[i])));
            }

            return Color.argb(current[3], current[2], current[1], current[0]);
        }
    }

    public class ThumbPosition {
        /**
         * x and y are the thumb center before scrolling; the offsets are set in onMeasure and
         * bound the scroll distance.
         */
        public float x;
        public float y;
        public float minOffset;
        public float midOffset;
        public float maxOffset;

        public ThumbPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
