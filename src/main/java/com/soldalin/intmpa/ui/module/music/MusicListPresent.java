/*
 * Presenter for the per-type song list. It pages songs for the type set by setType, downloads a
 * tapped song and returns it to the fragment. It publishes a chosen song as a MusicEvent instead
 * of finishing the activity itself.
 */
package com.soldalin.intmpa.ui.module.music;

import app.network.ErrorResult;
import app.manager.AppConfigStore;
import app.video.layers.CacheManager;
import app.util.ToastUtils;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.MusicType;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.event.MusicEvent;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MusicListPresent extends BaseListPresent<Music, MusicListFragment> {

    /**
     * Null until MusicListFragment.onTypeSelected sets it.
     */
    private MusicType currentType;

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public Observable<Response<ListData<Music>>> fetchPage(int pageIndex) {
        // With no type, an error is returned and no request is made.
        if (currentType == null) {
            return Observable.error(new ErrorResult(-90004, ""));
        }
        return pageHelper.fetchMusicList(pageIndex, currentType != null ? currentType.id : null);
    }

    public void setType(MusicType type) {
        this.currentType = type;
    }

    /**
     * The downloaded song is returned through onItemAction with the original position and use
     * flag. The progress dialog is hidden either way, and errors are shown as a toast.
     */
    public void downloadMusic(Music music, int position, File dir, MessageCallback messageCallback, boolean useMusic) {
        add(CacheManager.getInstance()
                .downloadMusic(music, dir, messageCallback)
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
     * The favourite is saved right away, then the event is posted on the main thread after the
     * view is delivered. The event is posted on both the success and error paths. MusicActivity,
     * registered on the default bus, answers it by setting its result and finishing.
     */
    public void publishSelection(Music music) {
        AppConfigStore.getInstance().addFavoriteMusic(music);
        add(Observable.just(music).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .subscribe(applyErrorHandler((view, $) -> {
                    view.hideProgressDialog();
                    EventBus.getDefault().post(new MusicEvent(music));
                }, (view, e) -> {
                    view.hideProgressDialog();
                    EventBus.getDefault().post(new MusicEvent(music));
                })));
    }
}
