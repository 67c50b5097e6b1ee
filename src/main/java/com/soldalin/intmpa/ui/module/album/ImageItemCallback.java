/*
 * Lets an ItemTouchHelper reorder RecyclerView items by drag. The selected item grows to 1.2 times
 * its size, each move is handed to the listener's onMove2 with adapter positions, and on release
 * the item shrinks back and onFinish is called. Dragging starts on long press only after
 * setLongPressDragEnabled(true). swipeEnabled has no setter, so swiping stays off and onSwiped has
 * nothing to do. Movement directions depend on the RecyclerView's layout manager.
 */
package com.soldalin.intmpa.ui.module.album;

import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 相册/相册
 * 竖直图集顺序调整Callback
 *
 */

public class ImageItemCallback extends ItemTouchHelper.Callback {

    /**
     * Long-press dragging stays off until it is enabled through the setter.
     */
    private boolean longPressDragEnabled = false; //是否长按拖拽
    private boolean swipeEnabled = false; //是否支持swipe

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    private OnItemMoveListener listener;

    public ImageItemCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Item被选中时候的回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any active state, drag or swipe, scales the item. Idle arrives when selection ends, and
        // the item is scaled back in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0f, 1.2f);
            anim.start();
            ObjectAnimator anim_y = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0f, 1.2f);
            anim_y.start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.2f, 1.0f);
        anim.start();
        ObjectAnimator anim_y = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.2f, 1.0f);
        anim_y.start();

        // The listener is told only after the super call has reset the view.
        super.clearView(recyclerView, viewHolder);

        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * 当Item被滑动的时候调用
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 当Item被拖动的时候调用
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener != null) {
            // The listener's result tells ItemTouchHelper whether the move happened; with no
            // listener every move is refused.
            return listener.onMove2(source.getAdapterPosition(), target.getAdapterPosition());
        } else {
            return false;
        }
    }

    /**
     * 是否支持长按拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * 是否支持滑动
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first or grids would
        // get the linear flags.
        if (manager instanceof GridLayoutManager) {
            // 设置拖拽方向为上下左右
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // 设置不能侧方向滑动
            final int swipeFlags = 0;

            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (manager instanceof LinearLayoutManager) {
            final int linearLayoutManager = ((LinearLayoutManager) manager).getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;
            // Example: a vertical list drags up and down and would swipe left or right, and a
            // horizontal list does the reverse. Swipe flags only matter if swiping were enabled.
            if (linearLayoutManager == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (linearLayoutManager == LinearLayoutManager.VERTICAL) {

                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Any other layout manager gets no movement at all.
        return 0;
    }


    /**
     * onMove2 receives the source and target adapter positions, and onFinish follows each
     * clearView.
     */
    public interface OnItemMoveListener {
        boolean onMove2(int srcPosition, int targetPosition);

        void onFinish();
    }

}
