/*
 * Loads the media folder list through the activity's LoaderManager and hands it to an
 * AlbumCallback. startLoading stores the callback and registers this object for loader id 1. The
 * framework then calls onCreateLoader, which builds an AlbumLoader from the config, and
 * onLoadFinished, which turns each cursor row into a FolderInfo.
 */
package com.soldalin.intmpa.ui.module.album.gallery.collection;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.model.GalleryConfig;
import com.soldalin.intmpa.ui.module.album.gallery.loader.AlbumLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑获取
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Weak, so this object does not keep a finished activity alive; each loader callback returns
     * early once the activity is gone.
     */
    private WeakReference<Context> contextRef;
    private LoaderManager loaderManager;
    private AlbumCallback callback;
    private Cursor cursor;

    private int selection;

    private GalleryConfig config;

    public AlbumCollection(FragmentActivity context, GalleryConfig config) {
        contextRef = new WeakReference<Context>(context);
        loaderManager = context.getSupportLoaderManager();
        this.config = config;
    }

    public void startLoading(AlbumCallback callback) {
        this.callback = callback;
        // Id 1 keeps this loader apart from AlbumMediaCollection's id 2 in the same LoaderManager.
        // initLoader reuses an existing loader with this id, together with its last cursor.
        loaderManager.initLoader(1, null, this);
    }

    public void release() {
        // The loader is destroyed before the callback is cleared, since the LoaderManager may call
        // onLoaderReset during destroyLoader, and that uses the callback.
        if(loaderManager!=null)
            loaderManager.destroyLoader(1);
        callback = null;
    }

    public void saveState(Bundle outState) {
        outState.putInt("state_current_selection", selection);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null)
            return null;
        return AlbumLoader.create(context,config);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = contextRef.get();
        if (context == null || data == null) {
            return;
        }

        // A reused loader redelivers the same cursor object, already read to its end, so only a
        // new cursor is converted. AlbumLoader always adds the All row, so its results pass the
        // count check.
        if(this.cursor == null || this.cursor != data) {
            this.cursor = data;
            if(data.getCount() > 0) {
                List<FolderInfo> folderInfos = new ArrayList<>();
                while (data.moveToNext()) {
                    folderInfos.add(FolderInfo.valueOf(data));
                }
                callback.onAlbumsLoaded(folderInfos);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = contextRef.get();
        if (context == null)
            return;
        callback.onReset();
    }

    public interface AlbumCallback {

        void onAlbumsLoaded(List<FolderInfo> albums);

        void onReset();
    }

}
