/*
 * Supplies AlbumFragment's list. It loads album pages, puts a date header before each new section,
 * and carries out rename and delete requests. lastMonth and lastYear persist between pages, so a
 * page that continues the previous section adds no second header; they are reset only for the
 * first page. After a delete, refreshSection removes the row, and also the header above it when it
 * was the section's last album.
 */
package com.soldalin.intmpa.ui.module.home;

import android.os.Bundle;
import android.text.TextUtils;

import app.util.DateUtils;
import app.util.FileUtils;
import app.util.PreferenceStore;
import app.util.ToastUtils;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.Album;
import com.soldalin.intmpa.model.AlbumComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlbumPresent extends BaseListPresent<AlbumComponent, AlbumFragment> {
    private String lastMonth = "";
    private String lastYear = "";

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Clears caches once per presenter creation on the io scheduler. Both handlers are empty,
        // so the outcome never reaches the view.
        add(Observable.just("")
                .observeOn(Schedulers.io())
                .doOnNext(s -> FileUtils.clearCaches(true))
                .compose(deliverToView())
                .subscribe(applyErrorHandler((view, s) -> {}, (view, e) -> {})));
    }

    @Override
    public Observable<Response<ListData<AlbumComponent>>> fetchPage(int page) {
        return pageHelper.fetchAlbums(page)
                //这里需要处理 下一页因为刷新的时候需要重置上个月份和上个年份
                .compose(upstream -> {
                    if (isFirstPage()) resetDateMarkers();
                    return upstream;
                })
                .map(response -> {
                    List<AlbumComponent> totalList = new ArrayList<>();
                    if (response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                        for (Album album : response.data.list) {
                            // A header is inserted whenever this formatDateYmd key differs from
                            // the previous album's key. For example, keys K1, K1, K2 give header,
                            // album, album, header, album.
                            String nextMonth = DateUtils.formatDateYmd(album.time);
                            String nextYear = DateUtils.formatYear(album.time);
                            if (!lastMonth.equals(nextMonth)) {
                                AlbumComponent component = new AlbumComponent();
                                // The year shows only when it differs from the previous section's
                                // year. After a reset, lastYear holds the current year, so the
                                // first header shows a year only for an album from another year.
                                component.isYearVisiable = !TextUtils.isEmpty(lastYear) && !lastYear.equals(nextYear);
                                component.time = album.time;
                                component.type = 0;
                                totalList.add(component);
                            }
                            lastMonth = nextMonth;
                            lastYear = nextYear;
                            AlbumComponent component = new AlbumComponent();
                            component.type = 1;
                            if (TextUtils.isEmpty(album.videoUrl)) {
                                // Fills an empty URL from the locally stored path under
                                // "album_local" plus the id; AlbumFragment clears that key when
                                // the file is gone.
                                album.videoUrl = PreferenceStore.getAppPrefs().getString("album_local" + album.id);
                            }
                            component.mAlbum = album;
                            totalList.add(component);
                        }
                    }

                    ListData<AlbumComponent> listData = new ListData<>();
                    listData.list = totalList;
                    // A fresh Response with code 1 and no message is built, so the server's own
                    // code and message are dropped.
                    return new Response<ListData<AlbumComponent>>(1, null, listData);
                });
    }

    private void resetDateMarkers() {
        lastMonth = "";
        lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void renameAlbum(Album album, String text, final int position) {
        // Sends the album's current ids, cover and video with the new name; the returned Album
        // replaces the row through updateAlbum.
        add(pageHelper.fetchAlbum(album.id, album.themeId, text, album.coverUrl, album.videoUrl)
                .compose(deliverToView())
                .subscribe(
                        applyErrorHandler((view, response) -> {
                            view.hideProgressDialog();
                            view.updateAlbum(response, position);
                        }, (view, e) -> {
                            view.hideProgressDialog();
                            ToastUtils.showMessage(e);
                        })
                )
        );
    }

    public void deleteAlbum(String id, int position, boolean tips) {
        add(pageHelper.deleteAlbum(id)
                .compose(deliverToView())
                .subscribe(
                        applyErrorHandler((view, response) -> {
                            refreshSection(view, position);
                            view.hideProgressDialog();
                            if (tips) ToastUtils.showResponseMessage(response);
                        }, (view, e) -> {
                            view.hideProgressDialog();
                            ToastUtils.showMessage(e);
                        })
                )
        );
    }

    public void refreshSection(AlbumFragment view, final int position) {
        if (position < 0 || position >= getItems().size()) return;
        if (isLastInSection(getItems(), position)) {
            // For example, with items [header, A, header, B], deleting A at 1 removes positions 0
            // and 1 and leaves [header, B]. The first argument is true only when those two were
            // the whole list.
            removeItems(getItems().size() == 2, position - 1, 2);
        } else {
            // For example, with items [header, A, B], deleting A removes just position 1, because
            // B still belongs to the header.
            removeItems(false, position, 1);
        }
    }

    //前面是时间头且后面是时间头或列表末尾时返回true
    private boolean isLastInSection(List<AlbumComponent> items, int position) {
        boolean isLastOfSection = true;
        boolean isFirstOfSection = true;
        // A non-header just above means the item is not first in its section. The item below is
        // checked only otherwise, and the end of the list counts as last.
        if (position > 0 && items.get(position - 1).type != 0) {
            isFirstOfSection = false;
        }
        if (isFirstOfSection && position + 1 < items.size()) {
            if (items.get(position + 1).type != 0) {
                isLastOfSection = false;
            }
        }
        return isFirstOfSection && isLastOfSection;
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }
}
