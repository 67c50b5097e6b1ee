/*
 * Presents an inner adapter with header views first and footer views last. With h headers,
 * positions 0 to h-1 are headers, then come the inner rows, then the footers. Each extra view has
 * its own view type, and onCreateViewHolder wraps that stored view directly. Inner positions are
 * shifted by the header count before each call is passed on. A span lookup for grids and
 * setFullSpan2 make the extra rows fill a whole row.
 */
package com.soldalin.intmpa.ui.listgroup.wrapper;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.intmpa.ui.listgroup.grid.SpanUtils;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

/**
 * Adds fixed header rows before and footer rows after an inner adapter's rows; they take a full
 * grid row.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two bases keep header and footer types apart. Inner view types must stay outside these
     * ranges, or onCreateViewHolder would take them for extra views.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> footerViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // The key is the base plus the count, so the first header is 100000 and the second 100001.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFooterView(View view) {
        footerViews.put(footerViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooter(int position) {
        // With 2 headers and 5 inner rows, positions 0–1 are headers, 2–6 are inner rows, and 7
        // onward are footers.
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return headerViews.keyAt(position);
        } else if (isFooter(position)) {
            // In that example, position 8 is footer index 8-2-5 = 1, which gives type 200001.
            return footerViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No inflation happens: the stored View itself becomes the holder's itemView.
        if (headerViews.get(viewType) != null) {
            return new ViewHolder(headerViews.get(viewType));
        } else if (footerViews.get(viewType) != null) {
            return new ViewHolder(footerViews.get(viewType));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            // Header and footer content is set up by whoever added the view, so nothing is bound.
            return;
        }
        // With 2 headers, position 4 binds inner position 2.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + footerViews.size() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.attachToGrid(innerAdapter, recyclerView, (layoutManager, oldLookup, position) -> {
            if (isHeader(position) || isFooter(position)) {
                return layoutManager.getSpanCount();
            }
            // The earlier lookup is asked with the inner position, not the wrapper's.
            return oldLookup == null ? 1 : oldLookup.getSpanSize(position - getHeadersCount());
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The inner adapter's callback runs for every holder, including header and footer holders
        // it did not create.
        innerAdapter.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (isHeader(position) || isFooter(position)) {
            SpanUtils.setFullSpan2(holder);
        }
    }
}
