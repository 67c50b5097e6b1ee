/*
 * Supplies the subtitle-editing list with a single page built from the clip details that
 * LayersManager holds. Only clips with at least one image are kept.
 */
package com.soldalin.intmpa.ui.module.video;

import app.video.layers.LayersManager;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ClipDetail;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;

import io.reactivex.Observable;

import java.util.ArrayList;

public class EditSubtitlePresent extends BaseListPresent<ClipDetail, EditSubtitleActivity> {
    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<ClipDetail>>> fetchPage(int page) {
        // The page number is ignored, so every call emits the same filtered in-memory list,
        // wrapped in a Response built with 1 and null.
        return Observable.just(LayersManager.getInstance().getClipDetails())
                .map(details -> {
                    ListData<ClipDetail> listData = new ListData<>();
                    listData.list = new ArrayList<>();
                    for (ClipDetail clipDetail : details) {
                        // Clips whose imageCount is zero or negative are left out, so they get no
                        // subtitle row.
                        if (clipDetail.imageCount > 0) {
                            listData.list.add(clipDetail);
                        }
                    }
                    return new Response<>(1, null, listData);
                });
    }
}
