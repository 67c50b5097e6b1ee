/*
 * Reads the device's MediaStore audio table and builds the list of local MP3 tracks for the list
 * presenter. fetchPage ignores the page number and returns one Observable that scans on an IO
 * thread. The results arrive on the main thread as a single Response that holds every MP3 row,
 * sorted by title key. A row with no usable artist has its author and name taken from its title. A
 * failure during the scan becomes an ErrorResult with code -1, and an exception while building the
 * Observable becomes code -5001 with the storage-permission message.
 */
package com.soldalin.intmpa.ui.module.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.network.ErrorResult;
import app.util.log.Logger;

import com.soldalin.intmpa.R;
import com.soldalin.intmpa.app.AppContainer;
import com.soldalin.intmpa.di.AppComponent;
import com.soldalin.intmpa.model.ListData;
import com.soldalin.intmpa.model.Music;
import com.soldalin.intmpa.model.Response;
import com.soldalin.intmpa.model.constant.FileMime;
import com.soldalin.intmpa.ui.listgroup.base.BaseListPresent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class MusicLocalPresent extends BaseListPresent<Music, MusicLocalFragment> {
    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.inject(this);
    }

    /**
     * The query runs inside Observable.create, so nothing is read until subscription, and each
     * subscription scans MediaStore again.
     */
    private Observable<Response<ListData<Music>>> queryLocalMusic() throws Exception {
        return Observable.create(p -> {
            ContentResolver cr;
            List<Music> musics = new ArrayList<>();
            Cursor cursor = null;
            try {
                // The resolver comes from the application context held by AppContainer, not from
                // the fragment.
                cr = AppContainer.getInstance().getContext().getContentResolver();
                // If either the resolver or the cursor is null, the list stays empty, and an empty
                // response with code 1 is still emitted.
                if (cr != null) {
                    cursor = cr.query(
                            android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Audio.Media.IS_MUSIC,
                                    MediaStore.Audio.Media.TITLE,
                                    MediaStore.Audio.Media.ARTIST,
                                    MediaStore.Audio.Media.DISPLAY_NAME,
                                    MediaStore.Audio.Media.DATA,
                                    MediaStore.Audio.Media.DURATION,
                                    MediaStore.Audio.Media.SIZE,
                                    MediaStore.Audio.Media._ID,
                                    MediaStore.Audio.Media.MIME_TYPE,
                            }
                            , null, null, MediaStore.Audio.Media.TITLE_KEY);
                    if (null != cursor) {
                        while (cursor.moveToNext()) {
                            String _id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
                            // Only "audio/mpeg" maps to MP3; every other MIME type, null included,
                            // becomes UNKNOWN, and that row is skipped by the check below.
                            FileMime fileMime = "audio/mpeg".equals(mime) ? FileMime.MP3 : FileMime.UNKNOWN;
                            String musicFileType = fileMime.getV();
                            Logger.debug("musicFileType: " + musicFileType + ", mime: " + mime);
                            if (!FileMime.MP3.getV().equals(musicFileType)) {//只支持MP3
                                continue;
                            }

                            Music musicEntity = new Music();
                            musicEntity.author = artist;
                            musicEntity.name = title;
                            musicEntity.url = path;
                            musicEntity.duration = duration;
                            musicEntity.musicFileType = musicFileType;
                            // The id joins the MediaStore _id, "_diy_" and the current millis, for
                            // example "42_diy_" followed by the time. The same file therefore gets
                            // a new id on each scan, and cut cache names in MusicTabPresent, which
                            // are built from the id, differ between scans.
                            musicEntity.id = _id + "_diy_" + System.currentTimeMillis();
                            // The artist counts as missing when it is null or empty, "<unknown>"
                            // in any letter case, or a substring of "未知". The null case is caught
                            // by isEmpty before contains could see it.
                            if (TextUtils.isEmpty(artist) ||
                                    "<unknown>".equalsIgnoreCase(artist) || "未知".contains(artist)) {
                                // The title is split on "-": "Adele-Hello" gives author "Adele"
                                // and name "Hello", and "A-B-C" gives name "B". Spaces are kept,
                                // so "Adele - Hello" gives "Adele " and " Hello". With no dash the
                                // author becomes empty and the name stays the full title.
                                String[] split = title.split("-");
                                if (split.length > 1) {
                                    musicEntity.author = split[0];
                                    musicEntity.name = split[1];
                                } else {
                                    musicEntity.author = "";
                                }
                            }

                            musics.add(musicEntity);
                        }
                        cursor.close();
                    }
                }
                ListData<Music> dataInfoListData = new ListData<>();
                dataInfoListData.list = musics;
                // The list is wrapped in a ListData inside a Response with code 1 and an empty
                // message.
                Response<ListData<Music>> listResponse = new Response<>(1, "", dataInfoListData);
                // Results are emitted only while a subscriber is still attached; if the
                // subscription is disposed during the scan, the list is dropped.
                if (p != null && !p.isDisposed()) {
                    p.onNext(listResponse);
                    p.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is reported as ErrorResult(-1, null), and only the stack trace
                // keeps the original cause.
                if (p != null && !p.isDisposed())
                    p.onError(new ErrorResult(-1, null));
            } finally {
                // Closes the cursor when an exception skipped the normal close; the isClosed check
                // stops a second close after a successful scan.
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        });
    }

    @Override
    public Observable<Response<ListData<Music>>> fetchPage(int page) {
        try {
            // The page argument is unused, so every page returns the full list.
            return queryLocalMusic().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(new ErrorResult(-5001, AppContainer.getString(R.string.error_permission_sd)));
        }
    }


}
