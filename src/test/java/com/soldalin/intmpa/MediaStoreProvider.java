/*
 * Backs the media store authority in tests with one in-memory SQLite table. install registers the
 * provider under MediaStore's authority, and add inserts rows through the app's content resolver,
 * so the app's own queries read the same rows. query wraps the caller's selection in parentheses
 * and, for a URI with an "audio" path segment, adds a filter on the audio media type. Inserts,
 * updates and deletes go to the one table whatever the URI.
 */
package com.soldalin.intmpa;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media store for tests: one SQLite "files" table, queried as the system provider does
 * (selection in parentheses).
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * In-memory database made in onCreate; its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    static void install() {
        // Must run before add or any app query, or the resolver has no provider for this
        // authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a media file of the given type (MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO or MEDIA_TYPE_AUDIO)
     * in a bucket.
     */
    static Uri add(File file, String mime, int mediaType, String bucket, long addedSeconds, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, addedSeconds);
        // date_added is in seconds while datetaken is in milliseconds, so 1 second is stored as
        // 1000.
        values.put("datetaken", addedSeconds * 1000);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        // The id comes from the name's hash, so files added with the same bucket name share one
        // bucket id.
        values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(bucket.hashCode()));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        // Goes through the resolver rather than db, so the row lands in the registered instance
        // the app queries.
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Files.getContentUri("external"), values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // is_music defaults to 1, so every added audio row counts as music without add setting it.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, artist TEXT, album TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " datetaken INTEGER, duration INTEGER, media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, is_music INTEGER DEFAULT 1, title_key TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The parentheses keep an OR in the selection from binding looser than the audio filter,
        // e.g. "a=1 OR b=2" becomes "(a=1 OR b=2) AND media_type=..." rather than leaking b=2 rows
        // of any type.
        String where = TextUtils.isEmpty(selection) ? "" : " WHERE (" + selection + ")";
        String audio = uri.getPathSegments().contains("audio") ? "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : null;
        if (audio != null) {
            where = where.isEmpty() ? " WHERE " + audio : where + " AND " + audio;
        }
        String columns = projection == null ? "*" : TextUtils.join(",", projection);
        return db.rawQuery("SELECT " + columns + " FROM files" + where
                + (TextUtils.isEmpty(order) ? "" : " ORDER BY " + order), args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI; db.insert gives -1 on failure, which is
        // appended as is.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }
}
