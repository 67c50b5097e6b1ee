/*
 * Callbacks a BaseListPresent uses to report loaded pages, item insertions and removals in adapter
 * positions, load errors and refresh completion, plus the header offset it needs for those
 * positions.
 */
package com.soldalin.intmpa.ui.listgroup.base;

import app.network.ErrorResult;

import com.soldalin.intmpa.ui.loading.LoadingCallbacks;

import java.util.List;

public interface BaseListView<D> extends LoadingCallbacks {

    void onDataLoaded(boolean isFirstPage, List<D> items);

    void onItemsInserted(int start, int count, int total);

    void onItemsRemoved(boolean all, int position, int count, int totalCount);

    void onLoadMoreError(ErrorResult error, int pageIndex);

    void onRefreshComplete();

    int getHeaderCount();

}
