package com.soldalin.intmpa.ui.listgroup.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.intmpa.ui.listgroup.grid.SpanUtils;
import com.soldalin.intmpa.ui.listgroup.holder.ViewHolder;

/**
 * Adds one footer row after an inner adapter's rows. Binding the footer asks for the next page
 * once, until the page arrives (loadMoreComplete), fails, or there is no more.
 */
public abstract class AbsLoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected final RecyclerView.Adapter innerAdapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreFinished;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean failed;

    protected AbsLoadMoreWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /** The footer's view, made once. */
    protected abstract View createFooterView(ViewGroup parent);

    /** Shows the footer's state: loading, failed (tap to retry) or no more pages. */
    protected abstract void bindFooter(View footer, boolean failed, boolean finished);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** false re-arms the footer before a reload; true stops asking for pages. */
    public void setLoadMoreFinished(boolean finished) {
        loadMoreFinished = finished;
        loading = false;
        failed = false;
        notifyFooter();
    }

    /** false stops the footer from asking for pages. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        notifyFooter();
    }

    public void loadMoreComplete() {
        loading = false;
        failed = false;
        notifyFooter();
    }

    protected void loadMoreFailed() {
        loading = false;
        failed = true;
        notifyFooter();
    }

    private void notifyFooter() {
        notifyItemChanged(getItemCount() - 1);
    }

    protected void retry() {
        failed = false;
        notifyFooter();
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    private boolean isFooter(int position) {
        return position == innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return new ViewHolder(createFooterView(parent));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position);
            return;
        }
        bindFooter(holder.itemView, failed, loadMoreFinished);
        if (loadMoreEnabled && !loadMoreFinished && !failed && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // The footer is always the last row, so the row count changes only with the list's own.
        return innerAdapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        SpanUtils.attachToGrid(innerAdapter, recyclerView, (layoutManager, oldLookup, position) -> {
            if (isFooter(position)) {
                return layoutManager.getSpanCount();
            }
            return oldLookup == null ? 1 : oldLookup.getSpanSize(position);
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
        if (isFooter(holder.getLayoutPosition())) {
            SpanUtils.setFullSpan2(holder);
        }
    }
}
