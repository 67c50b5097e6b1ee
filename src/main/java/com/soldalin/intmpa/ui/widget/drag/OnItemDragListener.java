package com.soldalin.intmpa.ui.widget.drag;

/**
 * A list whose items can be dragged onto each other: the item under the drag is marked, and a drop
 * moves the dragged item there.
 */
public interface OnItemDragListener {
    void setSelectedPosition(int oldPosition, int selectedPosition);

    void onItemMoved(int fromPosition, int toPosition, int selectedPosition);
}
