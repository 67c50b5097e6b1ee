/*
 * Base activity for screens that show a presenter's item list in a RecyclerView, with optional
 * pull-to-refresh and load-more. onCreate lets the subclass fill a ListConfig through getLayoutId,
 * then inflates a ViewStub with the refresh or plain list layout. It wires a LoadingHelper, wraps
 * the subclass adapter in LoadMoreWrapper when load-more is on, and starts the first load.
 * setPresenterLoading requests reload(true) and onLoadMore requests reload(false). The presenter
 * replies through BaseListView callbacks, which become adapter notifications and loading-state
 * changes.
 */
package com.soldalin.intmpa.ui.listgroup.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseActivity;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.wrapper.AbsLoadMoreWrapper;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.intmpa.ui.listgroup.wrapper.LoadMoreWrapper;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.LoadingListener;
import com.soldalin.intmpa.ui.loading.RetryListener;

import app.network.ErrorResult;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListActivity<D, P extends BaseListPresent>  extends BaseActivity<P> 
        implements BaseListView<D>, AbsLoadMoreWrapper.OnLoadMoreListener {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter innerAdapter;
    private RecyclerView.Adapter wrappedAdapter;
    private LoadingHelper loadingHelper;
    private PtrFrameLayout refreshLayout;

    /**
     * Load-more stays disabled from here until onDataLoaded is called with up true.
     */
    public void setPresenterLoading(boolean up) {
        if (wrappedAdapter != null && wrappedAdapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper)wrappedAdapter).setLoadMoreEnabled(false);
        }
        if (up) {
            showLoading();
            if (recyclerView != null && recyclerView.getAdapter() != null &&
                    recyclerView.getAdapter().getItemCount() > 0) {
                // Scrolls only when the adapter has items, so an empty list is left alone.
                recyclerView.scrollToPosition(0);
            }
        }
        getPresenter().reload(true);
    }

    @Override
    public void stopLoading() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingHelper != null) {
            loadingHelper.hideLoading();
        }
    }

    @Override
    public int getHeaderCount() {
        // innerAdapter is whatever createAdapter returned. Only a HeaderAndFooterWrapper
        // contributes a header count, which onItemsRemoved uses to offset positions.
        if (innerAdapter != null && innerAdapter instanceof HeaderAndFooterWrapper) {
            return ((HeaderAndFooterWrapper)innerAdapter).getHeadersCount();
        }
        return 0;
    }

    @Override
    public void onLoadMore() {
        // Ends any pull-to-refresh in progress before asking for the next page.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        getPresenter().reload(false);
    }

    public abstract RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<D> items);
    public abstract int getLayoutId(ListConfig config);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListConfig listConfig = new ListConfig();
        // getLayoutId returns the id of a ViewStub in the activity's layout, not a layout
        // resource. It may also change the config passed in, and those config values drive every
        // step below.
        ViewStub vs = findViewById(getLayoutId(listConfig));
        // With refresh enabled, the stub inflates a PtrFrameLayout that holds rvList. Otherwise
        // the inflated view must itself be the RecyclerView, which the cast below relies on.
        vs.setLayoutResource(listConfig.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list );
        View view = vs.inflate();

        LoadingListener loadingListener = createLoadingListener();
        if (loadingListener == null) {
            // The default retry reloads with the full loading view.
            loadingListener = new RetryListener(listConfig.getLoadingStyle()) {
                @Override
                public void onRetry() {
                    setPresenterLoading(true);
                }
            };
        }
        loadingHelper = new LoadingHelper(view, loadingListener);

        if (listConfig.isRefreshEnabled()) {
            refreshLayout = view.findViewById(R.id.refreshLayout);
            refreshLayout.setEnabled(true);
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // Passes false so a pull neither shows the full loading view nor scrolls the
                    // list.
                    setPresenterLoading(false);
                }
            });
        }

        // The inflated view's class decides where the RecyclerView is found, not the config.
        if (view instanceof PtrFrameLayout) {
            recyclerView = view.findViewById(R.id.rvList);
        } else {
            recyclerView = (RecyclerView)view;
        }
        setupRecyclerView(recyclerView);

        // setupRecyclerView may install its own layout manager; a vertical LinearLayoutManager is
        // the fallback.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The presenter's item list is handed straight to the adapter, so the adapter shows that
        // same list.
        innerAdapter = createAdapter(recyclerView, ((BaseListPresent)getPresenter()).getItems());

        if (listConfig.isLoadMoreEnabled()) {
            wrappedAdapter = new LoadMoreWrapper(innerAdapter, listConfig.getLoadingStyle());
            ((LoadMoreWrapper)wrappedAdapter).setOnLoadMoreListener(this);
        } else {
            wrappedAdapter = innerAdapter;
        }

        recyclerView.setAdapter(wrappedAdapter);
        // The first load runs at the end of onCreate with the full loading view.
        setPresenterLoading(true);
    }

    public LoadingListener createLoadingListener() {
        return null;
    }

    public void setupRecyclerView(RecyclerView recyclerView) {

    }

    public void showContent() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }

    public void showLoading() {
        if (loadingHelper != null) {
            loadingHelper.showLoading();
        }
    }

    @Override
    public void onRefreshComplete() {

    }


    @Override
    public void onDataLoaded(boolean up, List<D> data) {
        // Every load completion ends the load-more state. Only a load with up true re-enables
        // load-more after setPresenterLoading turned it off.
        if (wrappedAdapter != null && wrappedAdapter instanceof LoadMoreWrapper) {
            if (up) {
                ((LoadMoreWrapper)wrappedAdapter).setLoadMoreEnabled(true);
            }
            ((LoadMoreWrapper)wrappedAdapter).loadMoreComplete();
        }

        if (up && refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    public void onItemChanged(int position, int itemCount) {
        if (wrappedAdapter != null && itemCount > 0) {
            // An itemCount of 1 uses the single-item notify. A count of zero or less does nothing.
            if (itemCount == 1) {
                wrappedAdapter.notifyItemChanged(position);
            } else {
                wrappedAdapter.notifyItemRangeChanged(position, itemCount);
            }
        }
    }

    @Override
    public void onItemsInserted(int position, int insertCount, int listSize) {
        if (wrappedAdapter != null && insertCount > 0) {
            // A listSize of 0 triggers a full refresh, and the content view is shown.
            if (listSize == 0) {
                wrappedAdapter.notifyDataSetChanged();
                showContent();
            } else {
                if (insertCount == 1) {
                    wrappedAdapter.notifyItemInserted(position);
                } else {
                    wrappedAdapter.notifyItemRangeInserted(position, insertCount);
                }
                // Items after the insert have shifted, so they are rebound. For example, position
                // 2, insertCount 3 and listSize 10 rebind 8 items starting at position 5.
                onItemChanged(position + insertCount, listSize - position);
            }
        }
    }

    @Override
    public void onItemsRemoved(boolean up, int position, int removeCount, int listSize) {
        if (wrappedAdapter != null && removeCount > 0) {
            if (removeCount == 1) {
                wrappedAdapter.notifyItemRemoved(position);
            } else {
                wrappedAdapter.notifyItemRangeRemoved(position, removeCount);
            }
         // When up is true, loading ends instead of the following rows being rebound.
         if (up) {
             stopLoading();
         } else {
             // Example: position 3, removeCount 1, listSize 10 and no headers rebind 10 - 3 - 1 =
             // 6 items from position 3. With one header the count is 10 - 2 - 1 = 7.
             onItemChanged(position, listSize - (position - getHeaderCount()) - removeCount);
         }
        }
    }

    @Override
    public void onLoadMoreError(ErrorResult errorResult, int loadTitle) {
        // The content stays visible, and the error goes to the load-more footer instead of the
        // full-screen error view.
        showContent();
       if (wrappedAdapter != null && wrappedAdapter instanceof LoadMoreWrapper) {
           ((LoadMoreWrapper)wrappedAdapter).showLoadMoreError(errorResult, loadTitle);
       }
    }

    @Override
    public void onLoadError(ErrorResult errorResult) {
        // Ends the pull indicator and switches to LoadingHelper's error view. With the default
        // listener, retry from there calls setPresenterLoading(true).
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingHelper != null) {
            loadingHelper.showError(errorResult);
        }
    }
}
