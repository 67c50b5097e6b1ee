package com.soldalin.intmpa.ui.widget.drag;

import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;

/**
 * Drags a list item onto another: while dragging, the item under the pointer is marked; on drop,
 * the dragged item moves to that position.
 */
public class DragAndDropListener implements View.OnDragListener {
    private final RecyclerView recyclerView;
    private final OnItemDragListener listener;
    private int selected = RecyclerView.NO_POSITION;

    public DragAndDropListener(RecyclerView recyclerView, OnItemDragListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /** The row under the pointer, if it is of the dragged row's kind (a photo goes on a photo). */
    private int positionAt(float x, float y, int dragged) {
        View child = recyclerView.findChildViewUnder(x, y);
        int position = child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return position == RecyclerView.NO_POSITION
                || adapter.getItemViewType(position) != adapter.getItemViewType(dragged) ? RecyclerView.NO_POSITION : position;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        if (!(event.getLocalState() instanceof DragData)) {
            return false;
        }
        DragData data = (DragData) event.getLocalState();
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                selected = data.position;
                return true;
            case DragEvent.ACTION_DRAG_LOCATION: {
                int position = positionAt(event.getX(), event.getY(), data.position);
                if (position != RecyclerView.NO_POSITION && position != selected) {
                    listener.setSelectedPosition(selected, position);
                    selected = position;
                }
                return true;
            }
            case DragEvent.ACTION_DROP: {
                int position = positionAt(event.getX(), event.getY(), data.position);
                if (position != RecyclerView.NO_POSITION && position != data.position) {
                    // After a drop no row is selected.
                    listener.onItemMoved(data.position, position, RecyclerView.NO_POSITION);
                }
                return true;
            }
            case DragEvent.ACTION_DRAG_ENDED:
                // However the drag ends, no row stays selected.
                listener.setSelectedPosition(selected, RecyclerView.NO_POSITION);
                selected = RecyclerView.NO_POSITION;
                return true;
            default:
                return true;
        }
    }
}
