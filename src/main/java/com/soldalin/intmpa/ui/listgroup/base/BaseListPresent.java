/*
 * Base presenter that pages list data into an items list it owns and shares with the view's
 * adapter. onCreate registers a restartable request under id 1118481, and reload resets or keeps
 * pageIndex and then starts it; each run fetches page pageIndex + 1 on the io scheduler and
 * delivers the result on the main thread. On success the page is appended, with the list cleared
 * first on page one, then reported through the BaseListView callbacks before pageIndex advances.
 * Failures go to handleError or onLoadMoreError. removeItems edits the list through the view and
 * reports the removed adapter range.
 */
package com.soldalin.intmpa.ui.listgroup.base;

import android.os.Bundle;

import app.manager.ApiRepository;

import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.ui.base.BasePresent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import app.network.ErrorResult;

public abstract class BaseListPresent<D, V extends BaseListView> extends BasePresent<V> {

    /**
     * Assigned by BaseListPresentMembersInjector.injectRepository.
     */
    public ApiRepository pageHelper;
    /**
     * Number of pages loaded so far; 0 means the next fetch asks for page 1 and a successful
     * result clears the list first.
     */
    private int pageIndex = 0;
    private List<D> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // 设置业务处理
        restartWithErrorHandler(1118481, () -> fetchPage(pageIndex + 1).flatMap(response -> {
            if (response == null) {
                return Observable.error(new ErrorResult(-90000, null));
            }
            // 接口返回空时，判断为该页无数据
            if (response.isSuccess() && response.isListEmpty()) {
                response.code = -90004;
            }
            if (!response.isSuccess()) {
                return Observable.error(new ErrorResult(response));
            }
            return Observable.just(response);
        }).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()), (view, response) -> {
            onViewAttached(view);

            // isFirstPage is read before pageIndex++ at the end, so all three checks refer to the
            // page just loaded.
            if (isFirstPage()) {
                items.clear();
            }
            insertItems(items.size(), response.data.list, view);

            if (isFirstPage()) {
                // 完成刷新
                view.onRefreshComplete();
            }
            view.onDataLoaded(isFirstPage(), items);
            pageIndex++;
        }, (view, error) -> {
            onViewAttached(view);
            // hasMorePages returns false here, so by default first-page errors go to handleError
            // and errors on later pages go to the load-more footer.
            if (isFirstPage() && hasMorePages()) {
                view.onRefreshComplete();
            }
            if (isFirstPage() && !hasMorePages()) {
                handleError(view, error);
            } else {
                view.onLoadMoreError(error, pageIndex);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getItems returns null.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    public List<D> getItems() {
        return items;
    }

    public boolean isFirstPage() {
        return pageIndex == 0;
    }

    public void reload(boolean reset) {
        // With reset false pageIndex is kept, so the restarted request fetches the page after the
        // last one loaded.
        pageIndex = reset ? 0 : pageIndex;
        start(1118481);
    }

    public abstract Observable<Response<ListData<D>>> fetchPage(int pageIndex);

    public boolean hasMorePages() {
        return false;
    }

    public void handleError(V v, ErrorResult error) {
        if (error.code == -90004) {
            v.stopLoading();
        } else {
            v.onLoadError(error);
        }
    }

    /**
     * 根据列表位置信息移除items
     *
     * @param allRemoved true 且列表被清空时，通知视图已全部移除
     * @param position   移除的item位置
     * @param count      移除的item数量
     */
    public void removeItems(boolean allRemoved, int position, int count) {
        executeAction((V, ignore) -> {
            // position is an adapter position; subtracting the header count gives the index into
            // items. Nothing happens for an empty list, a zero count or a range past the end.
            // Example: 5 items, 1 header, position 3, count 2 gives index 2; 2 > 5 - 2 is false,
            // so the items at indices 2 and 3 are removed.
            int pos = position - V.getHeaderCount();
            if (items.size() == 0 || count == 0 || pos > items.size() - count) {
                return;
            }
            int oldSize = items.size();
            if (count == items.size()) {
                items.clear();
            } else {
                for (int i = 0; i < count; i++) {
                    items.remove(pos);
                }
            }

            // all is reported only when allRemoved was requested and the list is now empty; the
            // size before removal is passed as the total.
            V.onItemsRemoved(allRemoved && items.size() == 0, position, count, oldSize);
        });
    }

    private void insertItems(int position, List<D> addItems, V v) {
        if (addItems == null || addItems.isEmpty()) return;
        // The view receives an adapter position (headers plus index) and the size before the
        // insert; a null or empty batch or an out-of-range index is dropped without a callback.
        int adapterPosition = v.getHeaderCount() + position;
        if (position < 0 || position > items.size()) return;
        int oldSize = items.size();
        items.addAll(position, addItems);
        v.onItemsInserted(adapterPosition, addItems.size(), oldSize);
    }

    private void executeAction(io.reactivex.functions.BiConsumer<V, Object> action) {
        // Emits one placeholder value through deliverToView and runs action via split with the
        // view as its first argument; the second callback of split does nothing and errors are
        // printed.
        add(Observable.just(new Object()).compose(deliverToView()).subscribe(source -> source.split(action, (v, action2) -> {

        }), Throwable::printStackTrace));
    }

    /**
     * Hook called with the view at the start of every success and error callback of the page
     * request.
     */
    protected void onViewAttached(V v) {
    }
}
