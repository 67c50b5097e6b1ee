/*
 * A RecyclerView that claims the touch stream once a move is mostly vertical and otherwise lets
 * events through to its children, comparing each event's position with the previous event's.
 */
package com.soldalin.intmpa.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.util.log.Logger;

public class EXRecycleView extends RecyclerView {
    private int lastX, lastY;

    public EXRecycleView(Context context) {
        super(context);
    }

    public EXRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EXRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass still sees every event so it can track the gesture, but its answer is
        // overwritten for down, move and up.
        boolean intercepted = super.onInterceptTouchEvent(ev);

        int x = (int)ev.getX();
        int y = (int)ev.getY();
        int deltaX = x - lastX;
        int deltaY = y - lastY;

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:

                // Vertical must beat horizontal by more than 5 pixels per event: deltaY 12 with
                // deltaX 4 gives 8 and intercepts, deltaY 6 with deltaX 3 gives 3 and does not.
                if (Math.abs(deltaY) - Math.abs(deltaX) > 5) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
            default:
                break;
        }

        Logger.debug("deltaX: " + deltaX + ", deltaY: " + deltaY + ", intercepted: " + intercepted + ", scroll: "+ViewConfiguration.get(getContext()).getScaledEdgeSlop());

        // Saved after every event, so deltas are measured from the last event, not from the down
        // point.
        lastX = x;
        lastY = y;

        return intercepted;
    }
}
