/*
 * A RecyclerView meant to sit inside parentView: at the start of each gesture it stops the parent
 * from intercepting, and gives interception back once a move turns mostly horizontal.
 * setParentView must be called before any touch arrives, since parentView is used without a null
 * check.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class INRecycleView extends RecyclerView {
    private int lastX, lastY;
    RecyclerView parentView;

    public INRecycleView(Context context) {
        super(context);
    }

    public INRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public INRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int deltaX = x - lastX;
        int deltaY = y - lastY;

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                parentView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                // Horizontal must beat vertical by more than 5 pixels since the last event: deltaX
                // 10 with deltaY 2 gives 8 and lets the parent intercept again.
                if (Math.abs(deltaX) - Math.abs(deltaY) > 5) {
                    parentView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }


        lastX = x;
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }


    public void setParentView(RecyclerView parentView) {
        this.parentView = parentView;
    }
}
