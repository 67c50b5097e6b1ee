/*
 * Lists the user's saved music from a JSON map kept in app preferences under "music_mine", and
 * handles downloading or removing one entry. fetchPage returns the whole list in one response,
 * whatever page is asked for. downloadMusic and removeMusic pass their results to the view through
 * deliverToView and applyErrorHandler, and hide the progress dialog on both success and error.
 */
package com.soldalin.intmpa.ui.module.music;

import app.network.ErrorResult;
import app.manager.AppConfigStore;
import app.video.layers.CacheManager;
import app.util.PreferenceStore;
import app.util.ToastUtils;
import com.google.gson.Gson;

import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;
import com.soldalin.intmpa.ui.module.video.MessageCallback;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 我的音乐
 */
public class MyMusicPresent extends BaseListPresent<Music, MyMusicActivity> {

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * The page argument is not read, so every call parses the full stored map and each page gets
     * the same list.
     */
    @Override
    public Observable<Response<ListData<Music>>> fetchPage(int page) {
        // Starting from a dummy item puts the preference read and the JSON parsing inside the
        // stream, so a parse exception reaches subscribers as an error instead of being thrown
        // from fetchPage.
        return Observable.just("")
                .flatMap(s -> {
                    String music = PreferenceStore.getAppPrefs().getString("music_mine");
                    Map<String, String> jsonMap = new HashMap<>();
                    // The map's runtime class is passed, so each value in the stored object must
                    // itself be a JSON string holding one Music.
                    jsonMap = new Gson().fromJson(music, jsonMap.getClass());
                    // Gson returns null for missing stored text, so having no saved music ends the
                    // stream with error code -90004 instead of an empty list.
                    if (jsonMap == null) {
                        return Observable.error(new ErrorResult(-90004, ""));
                    }
                    List<Music> list = new ArrayList<>();
                    // The list follows HashMap iteration order, not the order the entries were
                    // saved in.
                    for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                        Music m = new Gson().fromJson(entry.getValue(), Music.class);
                        list.add(m);
                    }
                    ListData<Music> listData = new ListData<>();
                    listData.list = list;
                    return Observable.just(new Response<>(1, "", listData));
                });
    }

    /**
     * On success the view gets the downloaded music with the same position and cancel flag;
     * messageCallback goes to CacheManager for progress text.
     */
    public void downloadMusic(Music m, int position, File file, MessageCallback messageCallback, boolean cancel) {
        add(CacheManager.getInstance().downloadMusic(m, file, messageCallback)
                .compose(deliverToView())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(applyErrorHandler((view, music) -> {
                    view.hideProgressDialog();
                    view.selectMusic(music, position, cancel);
                }, (view, error) -> {
                    view.hideProgressDialog();
                    ToastUtils.showMessage(error);
                })));

    }

    public void removeMusic(Music m, int position) {
        // The favorite is removed from the store at once, before the stream runs; the stream then
        // only hides the dialog and drops one row at position.
        AppConfigStore.getInstance().removeFavoriteMusic(m);
        add(Observable.just(m)
                .compose(deliverToView())
                .subscribe(applyErrorHandler((view, music) -> {
                    view.hideProgressDialog();
                    removeItems(true, position, 1);
                }, (view, error) -> {
                    view.hideProgressDialog();
                    ToastUtils.showMessage(error);
                })));
    }
}
