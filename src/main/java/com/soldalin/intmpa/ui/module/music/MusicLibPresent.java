/*
 * Presenter for the library tab. It loads the type strip, pages search results for the keyword the
 * fragment writes into keyword, downloads tapped songs and finishes the activity with the chosen
 * song. Each result reaches the fragment through deliverToView and applyErrorHandler, whose
 * callbacks receive the view.
 */
package com.soldalin.intmpa.ui.module.music;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.network.ErrorResult;
import app.manager.AppConfigStore;
import app.video.layers.CacheManager;
import app.util.BundleBuilder;
import app.util.ToastUtils;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.intmpa.ui.loading.LoadingHelper;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicLibPresent extends BaseListPresent<Music, MusicLibFragment> {

    /**
     * Package-private so MusicLibFragment can set it directly from the search box; fetchPage reads
     * it.
     */
    String keyword;
    /**
     * The same list instance is handed to the strip adapter, so only its contents are ever
     * replaced.
     */
    private List<MusicType> types = new ArrayList<>();

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void loadTypes(LoadingHelper loadingHelper) {
        loadingHelper.showLoading();
        // The first type is marked selected before delivery, matching the strip adapter's initial
        // selectedIndex of 0.
        add(pageHelper.fetchMusicTypes()
                .map((response) -> response.data.list)
                .doOnNext((types) -> types.get(0).isSelect = true)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((view, list) -> {
                    // Clearing and refilling keeps the list object the adapter already holds.
                    this.types.clear();
                    this.types.addAll(list);
                    loadingHelper.showContent();
                    // The list fragment is created only after the types have arrived.
                    view.showListFragment();
                }, (view, e) -> {
                    loadingHelper.showError(e);
                })));
    }


    @Override
    public Observable<Response<ListData<Music>>> fetchPage(int pageIndex) {
        // With no keyword, an error is returned and no request is made.
        if (TextUtils.isEmpty(keyword)) {
            return Observable.error(new ErrorResult(-90004, ""));
        }
        return pageHelper.fetchMusicCategory(pageIndex, keyword);
    }

    public List<MusicType> getTypes() {
        return types;
    }

    /**
     * A downloaded song goes back to the fragment's onItemAction with the same position and use
     * flag. The progress dialog is hidden on both success and failure, and a failure is shown as a
     * toast.
     */
    public void downloadMusic(Music music, int position, File dir, MessageCallback messageCallback, boolean useMusic) {
        add(CacheManager.getInstance().downloadMusic(music, dir, messageCallback)
                .compose(deliverToView())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(applyErrorHandler((view, result) -> {
                    view.hideProgressDialog();
                    view.onItemAction(result, position, useMusic);
                }, (view, e) -> {
                    view.hideProgressDialog();
                    ToastUtils.showMessage(e);
                })));
    }

    /**
     * The favourite is saved at once on the calling thread. The one-item observable then hops
     * through io to the main thread, so finishing goes through deliverToView. Success and error
     * both finish with the song.
     */
    public void selectAndFinish(Music music) {
        AppConfigStore.getInstance().addFavoriteMusic(music);
        add(Observable.just(music).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(applyErrorHandler((view, $) -> finishWithResult(music, view), (view, e) -> finishWithResult(music, view))));
    }

    /**
     * Returns the song under Music's class name as a RESULT_OK extra and closes the host activity.
     */
    private void finishWithResult(Music music, MusicLibFragment view) {
        view.hideProgressDialog();
        view.getActivity().setResult(Activity.RESULT_OK, new Intent().putExtras(BundleBuilder.create(Music.class.getName(), music).build()));
        view.getActivity().finish();
    }
}
