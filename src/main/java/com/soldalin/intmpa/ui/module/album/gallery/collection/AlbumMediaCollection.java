/*
 * Loads the photos and videos of one folder and turns them into a list of day headers and media
 * entries. loadMedia passes the folder to loader id 2 in a Bundle, and onCreateLoader reads it
 * back to build an AlbumMediaLoader. onLoadFinished converts the returned cursor on an io thread,
 * dropping rows whose file is missing or unusable, then delivers the list to
 * MediaCallback.onMediaLoaded on the main thread. release destroys loader 2 and clears the
 * callback.
 */
package com.soldalin.intmpa.ui.module.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import app.util.DateUtils;

import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.model.PhotoInfo;
import com.soldalin.intmpa.model.PhotoTime;
import com.soldalin.intmpa.ui.module.album.gallery.loader.AlbumMediaLoader;

import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑图片获取
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private WeakReference<Context> contextRef;
    private LoaderManager loaderManager;
    private MediaCallback callback;

    private Cursor cursor;

    private GalleryConfig config;

    public AlbumMediaCollection(FragmentActivity context,GalleryConfig config) {
        contextRef = new WeakReference<Context>(context);
        loaderManager = context.getSupportLoaderManager();
        this.config = config;
    }

    public void release() {
        if(loaderManager!=null)
            loaderManager.destroyLoader(2);
        callback = null;
    }

    /**
     * With isInit, the existing loader 2 and its last result are reused. Otherwise the loader is
     * restarted with the new folder, which is how a switch to another folder takes effect.
     */
    public void loadMedia(FolderInfo album,boolean isInit,MediaCallback callback) {
        this.callback = callback;
        Bundle args = new Bundle();
        args.putParcelable("args_album", album);
        if(isInit) {
            loaderManager.initLoader(2, args, this);
        }else {
            loaderManager.restartLoader(2, args, this);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null)
            return null;
        FolderInfo album = args.getParcelable("args_album");
        // A Bundle without a folder yields no loader at all.
        if (album==null)
            return null;
        return AlbumMediaLoader.create(context, album,config);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        Context context = contextRef.get();
        if (context == null || data == null) {
            return;
        }

        // Skips a cursor that has already been converted; the same object is redelivered when the
        // loader is reused.
        if(this.cursor == null || this.cursor != data) {
            this.cursor = data;
            // The cursor walk and the File.exists checks run on the io scheduler. Only the
            // finished list reaches the callback, on the main thread, and any error is only
            // printed.
            Flowable.just(data)
                .observeOn(Schedulers.io())
                .map((Function<Cursor, List<PhotoTime>>) source -> {
                    List<PhotoTime> tmps = new ArrayList<>();
                    // Day label of the last photo kept, local to this run so that overlapping runs
                    // do not share it. It starts empty, so the first kept photo gets a header.
                    String lastDate = "";
                    // An empty cursor gives an empty list, and that list is still delivered to the
                    // callback.
                    if(source.getCount() > 0) {
                        while (source.moveToNext()) {
                            PhotoInfo photoInfo = PhotoInfo.valueOf(source);
                            //已删除文件需屏蔽列表显示 (the loader's Capture row has no file and stays)
                            if(!photoInfo.isCamera() && (photoInfo.size < 1 || TextUtils.isEmpty(photoInfo.path) || ".tcms.jpg".equals(new File(photoInfo.path).getName())
                                    ||
                                    !new File(photoInfo.path).exists()))
                                continue;
                            // A type 0 header, carrying this item's addTime, is inserted whenever
                            // a kept item's day differs from that of the previous kept item. For
                            // example, days A, A, B give header A, item, item, header B, item.
                            // Days A, B, A give three headers, because only neighbouring items are
                            // compared.
                            String thisDate = DateUtils.formatDateYmd(photoInfo.addTime);
                            if(!lastDate.equals(thisDate)){
                                PhotoTime photoTime = new PhotoTime();
                                photoTime.time = photoInfo.addTime;
                                photoTime.type = 0;
                                tmps.add(photoTime);
                            }
                            lastDate = thisDate;
                            // Each kept row becomes a type 1 entry that holds its PhotoInfo, in
                            // cursor order.
                            PhotoTime photoTime = new PhotoTime();
                            photoTime.type = 1;
                            photoTime.photoInfo = photoInfo;
                            tmps.add(photoTime);
                        }
                    }
                    return tmps;
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tmps -> callback.onMediaLoaded(tmps), Throwable::printStackTrace);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = contextRef.get();
        if (context == null)
            return;
        callback.onReset();
    }

    public interface MediaCallback {

        void onMediaLoaded(List<PhotoTime> tmps);

        void onReset();
    }
}
