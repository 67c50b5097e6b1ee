/*
 * Queries the MediaStore external files table for folders that hold the allowed media types, one
 * row per bucket with its item count, and puts a synthetic All row in front. create picks the
 * media-type selection and arguments from GalleryConfig. The helpers append size and MIME filters
 * plus a GROUP BY on bucket_id. loadInBackground runs the query, sums the bucket counts, picks a
 * cover path for the All row, and merges that row ahead of the result.
 */
package com.soldalin.intmpa.ui.module.album.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.model.GalleryConfig;

/**
 * 专辑加载器
 */
public class AlbumLoader extends CursorLoader{
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * Columns of the All row. They line up with ALBUM_COUNT_PROJECTION in number and order, so
     * reading the merged cursor by index gives the same field in both parts. "count" is the alias
     * given to COUNT(*).
     */
    private static final String[] ALBUM_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            "count"
    };

    /**
     * COUNT(*) AS count, together with the GROUP BY added to the selection, gives one row per
     * bucket whose count column is that bucket's number of matching items.
     */
    private static final String[] ALBUM_COUNT_PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATA, "COUNT(*) AS count"};

    private static final String SELECTION_ALBUM = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
    /**
     * Image type, then video type, in the order of the two placeholders in allTypesSelection.
     */
    private static final String[] MEDIA_TYPE_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    private AlbumLoader(Context context,String selection, String[] selectionArgs) {
        // Rows come sorted by datetaken, newest first.
        super(context, FILES_URI, ALBUM_COUNT_PROJECTION, selection, selectionArgs, "datetaken DESC");
    }

    private static String[] singleTypeArgs(int mediaType){
        return new String[]{String.valueOf(mediaType)};
    }

    private static String singleTypeSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer(SELECTION_ALBUM);
        appendMimeFilters(config,selection);
        // The unbalanced ") GROUP BY (bucket_id" only forms valid SQL once the whole selection
        // sits inside a pair of parentheses, giving (media_type=? AND size>0 ...) GROUP BY
        // (bucket_id).
        selection.append(") GROUP BY (bucket_id");
        return selection.toString();
    }

    private static String allTypesSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer();
        // Both comparisons are wrapped in parentheses so that the filters appended next apply to
        // both media types; without them, AND would bind only to the second comparison.
        selection.append("(" + SELECTION_ALBUM + " OR "
                + SELECTION_ALBUM);
        selection.append(")");
        appendMimeFilters(config,selection);
        selection.append(") GROUP BY (bucket_id");
        return selection.toString();
    }

    /**
     * The images-only and videos-only cases use one placeholder holding the matching media type;
     * any other case selects both. onlyShowImages is tested first, so it wins if both flags are
     * set.
     */
    public static CursorLoader create(Context context, GalleryConfig config) {
        String selection;
        String[] selectionArgs;
        if (config.onlyShowImages()){
            selection = singleTypeSelection(config);
            selectionArgs = singleTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        }else if(config.onlyShowVideos()){
            selection = singleTypeSelection(config);
            selectionArgs = singleTypeArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }else {
            selection = allTypesSelection(config);
            selectionArgs = MEDIA_TYPE_ARGS;
        }
        return new AlbumLoader(context,selection,selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        MatrixCursor allAlbum = new MatrixCursor(ALBUM_PROJECTION);
        int totalCount = 0;
        String cover = "";
        // With a null result, the All row keeps a count of 0 and an empty cover.
        if(result!=null){
            while (result.moveToNext()) {
                // Sums the count column over all bucket rows. For example, buckets with counts 3
                // and 5 give an All count of 8.
                totalCount+=result.getInt(result.getColumnIndex("count"));
            }

            // The counting loop left the cursor past its last row, so it is moved back to the
            // first row to read a cover path.
            boolean flag = result.moveToFirst();
            if(flag){
                cover = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DATA));
                // If the first bucket's DATA is empty, the cover is taken from the second row
                // instead, if there is one.
                if(TextUtils.isEmpty(cover) && result.moveToNext()) {
                    cover = result.getString(result.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            }
        }
        // The same FolderInfo.ALBUM_ID_ALL value fills both _ID and BUCKET_ID, and the total is
        // stored as text like the other values in this row.
        allAlbum.addRow(new String[]{FolderInfo.ALBUM_ID_ALL, FolderInfo.ALBUM_ID_ALL, "All", cover,String.valueOf(totalCount)});

        // The All row comes first in the merged cursor, ahead of every bucket row.
        return new MergeCursor(new Cursor[]{allAlbum,result});
    }

    @Override
    public void onContentChanged() {
    }

    private static void appendMimeFilters(GalleryConfig config,StringBuffer selection) {
        // Every selection gets size>0. GIF and WebP are excluded unless the config allows them,
        // and the fixed MIME types below are appended unconditionally. Each test is joined with
        // AND, so it narrows the media-type test that came before.
        selection.append(" AND "+MediaStore.MediaColumns.SIZE+">0");
        //去除gif
        if(!config.isShowGif()){
            selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/gif'");
        }
        //去除webp
        if(!config.isShowWebp()){
            selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/webp'");
        }

        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-ms-bmp'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/vnd.wap.wbmp'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/heif'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-adobe-dng'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-canon-cr2'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-nikon-nef'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-nikon-nrw'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-sony-arw'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-panasonic-rw2'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-olympus-orf'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-fuji-raf'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-pentax-pef'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='image/x-samsung-srw'");

        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mpeg'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/quicktime'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/3gpp'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/3gpp2'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/x-matroska'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/webm'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mp2ts'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/avi'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/x-ms-wmv'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/x-ms-asf'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mp2p'");
        selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mp2p'");
    }
}
