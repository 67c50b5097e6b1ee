/*
 * Grid helpers: attachToGrid routes a GridLayoutManager's span sizes through a callback, and
 * setFullSpan2 makes an item of a staggered grid span every column.
 */
package com.soldalin.intmpa.ui.listgroup.grid;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanUtils {
    public interface SpanSizeCallback {
        int getSpanSize2(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

    public static void attachToGrid(final RecyclerView.Adapter adapter, final RecyclerView rv,
            final SpanSizeCallback callback) {
        // The attach is forwarded to the adapter first; only a GridLayoutManager gets the new
        // lookup, and other layout managers are left unchanged.
        adapter.onAttachedToRecyclerView(rv);
        final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The previous lookup is kept and passed to the callback for each position, so the
            // callback can defer to it for positions it does not size itself.
            final GridLayoutManager.SpanSizeLookup oldLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize2(grid, oldLookup, position);
                }
            });
            grid.setSpanCount(grid.getSpanCount());
        }
    }

    public static void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only items laid out by a StaggeredGridLayoutManager carry these params; for any other
        // manager the holder is left as is.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
            params.setFullSpan(true);
        }
    }
}
