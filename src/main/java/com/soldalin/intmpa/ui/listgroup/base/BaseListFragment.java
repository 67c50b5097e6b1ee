/*
 * Base fragment for a paged list screen. onCreateView inflates a ViewStub into either a
 * pull-to-refresh layout or a bare RecyclerView, attaches a LoadingHelper, and installs the
 * subclass adapter, optionally wrapped in a LoadMoreWrapper. Loading is driven through the
 * presenter: setPresenterLoading and onLoadMore call reload(true) or reload(false), and the
 * presenter answers through the BaseListView callbacks. Those callbacks turn item changes into
 * adapter notifications and end the refresh, loading or load-more states. Subclasses supply the
 * layout, the stub id and the adapter, and may adjust the RecyclerView in onRecyclerViewCreated
 * before a default LinearLayoutManager is set.
 */
package com.soldalin.intmpa.ui.listgroup.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.ui.base.BaseFragment;
import com.soldalin.intmpa.ui.listgroup.ListConfig;
import com.soldalin.intmpa.ui.listgroup.wrapper.AbsLoadMoreWrapper;
import com.soldalin.intmpa.ui.listgroup.wrapper.HeaderAndFooterWrapper;
import com.soldalin.intmpa.ui.listgroup.wrapper.LoadMoreWrapper;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.loading.LoadingListener;
import com.soldalin.intmpa.ui.loading.RetryListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import app.network.ErrorResult;

public abstract class BaseListFragment<D, P extends BaseListPresent> extends BaseFragment<P> implements BaseListView<D>, AbsLoadMoreWrapper.OnLoadMoreListener {

    private LoadingHelper loadingLayout;
    private PtrFrameLayout refreshLayout;

    private RecyclerView recyclerView;
    /**
     * Adapter actually set on the RecyclerView, either contentAdapter itself or a LoadMoreWrapper
     * around it; every notify call goes through this one so the adapter the RecyclerView observes
     * receives it.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Adapter returned by createAdapter; it is only inspected in getHeaderCount to count wrapped
     * headers.
     */
    private RecyclerView.Adapter contentAdapter;

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {

        // Inflated without attaching to container; a result with no parent is wrapped in a
        // full-screen FrameLayout, otherwise it is returned as is.
        final View content = inflater.inflate(getLayoutId(), container, false);

        if (content.getParent() == null) {
            // 未挂载的正文外包一层全屏 FrameLayout
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }
        return content;
    }


    /**
     * Negative positions are ignored, and the call does nothing before onCreateView has found the
     * RecyclerView.
     */
    public void smoothScrollTo(int position) {
        if (position < 0) return;
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Called once in onCreateView with a fresh ListConfig before any of its flags are read, so a
     * subclass can change refresh, load-more or loading style there and return the ViewStub id to
     * inflate.
     */
    public abstract int getStubId(ListConfig config);

    /**
     * Receives the presenter's live items list; the returned adapter may be wrapped in a
     * LoadMoreWrapper before it is set on rv.
     */
    public abstract RecyclerView.Adapter createAdapter(RecyclerView rv, List<D> items);

    /**
     * Hook called after the RecyclerView is found and before the default LinearLayoutManager and
     * the adapter are set; a layout manager set here replaces the default.
     */
    public void onRecyclerViewCreated(RecyclerView rv) {

    }

    public abstract int getLayoutId();

    @Override
    public void stopLoading() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingLayout != null) {
            loadingLayout.stopLoading();
        }
    }


    @Override
    public int getHeaderCount() {
        // Only headers of a HeaderAndFooterWrapper returned by createAdapter are counted; the
        // presenter subtracts this count from adapter positions to get indices into its items
        // list.
        if (contentAdapter != null && contentAdapter instanceof HeaderAndFooterWrapper) {
            return ((HeaderAndFooterWrapper) contentAdapter).getHeadersCount();
        }
        return 0;
    }

    @Override
    public void onLoadMore() {
        // A running pull-to-refresh is ended first, then reload(false) keeps the presenter's page
        // index so the next request fetches the following page.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        getPresenter().reload(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onRefreshComplete() {

    }

    public void notifyDataChanged() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Views are built only once per fragment instance: when loadingLayout is already set, a
        // repeated onCreateView returns the root without rebuilding the list.
        if (loadingLayout == null) {
            // 创建正文
            ListConfig listConfig = new ListConfig();


            // getStubId runs before isRefreshEnabled is read, so config changes made there decide
            // which layout the stub inflates.
            ViewStub stub = (ViewStub) findView(getStubId(listConfig));
            stub.setLayoutResource(listConfig.isRefreshEnabled() ? R.layout.layout_list_refresh_loadmore : R.layout.layout_list);

            View contentView = stub.inflate();

            // Without a subclass listener, a RetryListener restarts a full reload, with the
            // loading view shown, when retry is triggered.
            LoadingListener loadingListener = createLoadingPresenter();
            if (loadingListener == null) {
                loadingListener = new RetryListener(listConfig.getLoadingStyle()) {
                    @Override
                    public void onRetry() {
                        setPresenterLoading(true);
                    }
                };
            }
            loadingLayout = new LoadingHelper(contentView, loadingListener);
            if (listConfig.isRefreshEnabled()) {
                // 刷新功能可用
                refreshLayout = contentView.findViewById(R.id.refreshLayout);
                refreshLayout.setEnabled(true);
                // Pull-to-refresh reloads from the first page but passes false, so showLoading and
                // the scroll to the top are skipped.
                refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frameCefreshLayout) {
                        setPresenterLoading(false);
                    }
                });
            }
            // With refresh enabled the inflated root is the refresh layout holding rvList;
            // otherwise the stub layout's root must itself be a RecyclerView for the cast to
            // succeed.
            if (contentView instanceof PtrFrameLayout) {
                // 启用下拉刷新
                recyclerView = contentView.findViewById(R.id.rvList);

            } else {
                // 不启用下拉刷新
                recyclerView = (RecyclerView) contentView;
            }

            onRecyclerViewCreated(recyclerView);

            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            // The items come from the presenter's own list, which the presenter changes in place
            // before sending insert and remove callbacks.
            contentAdapter = createAdapter(recyclerView, getPresenter().getItems());

            if (listConfig.isLoadMoreEnabled()) {
                // 加载更多
                adapter = new LoadMoreWrapper(contentAdapter, listConfig.getLoadingStyle());
                ((LoadMoreWrapper) adapter).setOnLoadMoreListener(this);
            } else {
                adapter = contentAdapter;
            }
            recyclerView.setAdapter(adapter);
            // Starts the first load as a full refresh once the adapter is in place.
            setPresenterLoading(true);
        }
        return rootView;
    }

    public LoadingListener createLoadingPresenter() {
        return null;
    }

    /**
     * Starts loading from the first page. The load-more footer is reset to unfinished so it can
     * request pages again; for a full refresh the loading view is shown and a non-empty list jumps
     * back to position 0, while a pull-to-refresh passes false and skips both.
     */
    public void setPresenterLoading(boolean isRefresh) {

        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).setLoadMoreFinished(false);
        }

        if (isRefresh) {
            showLoading();
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                if (recyclerView.getAdapter().getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
        getPresenter().reload(true);
    }

    @Override
    public void onDataLoaded(boolean refresh, List<D> items) {
        // A load-more footer in progress is marked complete for every page, while a
        // pull-to-refresh is only ended when the first page arrives.
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).loadMoreComplete();
        }
        if (refresh) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * A count of 1 uses the single-item call; zero or negative counts, which the insert and remove
     * callbacks can compute, are ignored.
     */
    public void notifyItemsChanged(int start, int count) {
        if (adapter == null || count <= 0) return;

        if (count == 1) {
            adapter.notifyItemChanged(start);
        } else {
            adapter.notifyItemRangeChanged(start, count);
        }
    }

    @Override
    public void onItemsInserted(int position, int count, int total) {
        if (adapter == null || count <= 0) return;

        // total is the item count before the insert and position is an adapter position that
        // includes headers; inserting into an empty list does a full refresh and hides the loading
        // view.
        if (total == 0) {
            // 追加到空列表时，必须刷新整体
            adapter.notifyDataSetChanged();
            hideLoading();
        } else {
            if (count == 1) {
                adapter.notifyItemInserted(position);
            } else {
                adapter.notifyItemRangeInserted(position, count);
            }
            // Rebinds rows after the insert. Example without headers: 3 items inserted at 2 into
            // 10 gives notifyItemsChanged(5, 8); appending 5 at 10 gives a count of 0, so nothing
            // is rebound.
            notifyItemsChanged(position + count, total - position);
        }
    }

    @Override
    public void onItemsRemoved(boolean all, int position, int count, int total) {
        if (adapter == null || count <= 0) return;

        if (count == 1) {
            adapter.notifyItemRemoved(position);
        } else {
            adapter.notifyItemRangeRemoved(position, count);
        }
        // all is true only when the presenter's list became empty, which ends loading instead of
        // rebinding rows.
        if (all) {
            // 如果移除了全部
            stopLoading();
        } else {
            // Rebinds the rows that moved up: old total minus data index minus removed count.
            // Example: 1 header, 10 items, 2 removed at adapter position 4 (index 3) gives 10 - 3
            // - 2 = 5 rows rebound from position 4.
            notifyItemsChanged(position, total - (position - getHeaderCount()) - count);
        }
    }

    @Override
    public void onLoadMoreError(ErrorResult error, int pageIndex) {
        // Clears the loading view and lets the load-more footer show the error together with the
        // presenter's current page index.
        hideLoading();
        if (adapter != null && adapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) adapter).showLoadMoreError(error, pageIndex);
        }
    }

    @Override
    public void onLoadError(ErrorResult error) {
        // Ends a running pull-to-refresh and hands the error to the loading helper; the presenter
        // sends first-page failures other than the empty-page code here.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if (loadingLayout != null) {
            loadingLayout.showError(error);
        }
    }
}
