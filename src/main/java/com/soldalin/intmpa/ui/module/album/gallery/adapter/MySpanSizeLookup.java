/*
 * Gives rows whose adapter view type is 0 the whole grid width and every other row a single cell,
 * so date headers sit on their own line above the photos.
 */
package com.soldalin.intmpa.ui.module.album.gallery.adapter;

import android.support.v7.widget.GridLayoutManager;

import com.soldalin.intmpa.ui.listgroup.MultiItemTypeAdapter;

/**
 * Lets time header rows span the full grid width.
 */

public class MySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected MultiItemTypeAdapter adapter = null;
    protected GridLayoutManager layoutManager = null;

    // 构造
    public MySpanSizeLookup(MultiItemTypeAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int vr = 1;
        // Example: with a span count of 4, a header returns 4 and each photo returns 1, giving
        // four photos per row. Both fields must be set before the grid lays out.
        if (adapter.getItemViewType(position) == 0) {
            vr = layoutManager.getSpanCount();
        } else {
            vr = 1;
        }
        return vr;
    }
}
