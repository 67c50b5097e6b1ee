/*
 * Queries the MediaStore external files table for the items of one folder, or of the All folder,
 * limited by GalleryConfig to images, videos or both and filtered by size and MIME type. create
 * picks one of four selections, with a matching argument array, from whether the folder is All and
 * which media types the config allows. loadInBackground runs the query and, for the All folder
 * when the camera option is on and the device has a camera, puts a Capture row in front.
 * Content-change notifications are ignored, so the result does not refresh when the media store
 * changes.
 */
package com.soldalin.intmpa.ui.module.album.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import app.util.AppUtils;

import com.soldalin.intmpa.model.FolderInfo;
import com.soldalin.intmpa.model.GalleryConfig;

/**
 *  专辑图片获取加载器
 */
public class AlbumMediaLoader extends CursorLoader{
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    /**
     * This column order also fixes the order of the values in the Capture row built in
     * loadInBackground.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DURATION,
    };

    // === params for album ALL, images and videos ===
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + ")";

    /**
     * Single-type form of SELECTION_ALL, with one placeholder for the media type.
     */
    private static final String SELECTION_ALL_2 =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";

    /**
     * Image type, then video type, matching the two placeholders of SELECTION_ALL.
     */
    private static final String[] MEDIA_TYPE_ARGS = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

    // === params for album != ALL, images and videos ===
    private static final String SELECTION_ALBUM =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + ")"
                    + " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";

    /**
     * Single-type form for one folder. The media type comes first and the bucket id second, the
     * order typeAndBucketArgs uses.
     */
    private static final String SELECTION_ALBUM_2 =
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";

    private static String[] singleTypeArgs(int mediaType){
        return new String[]{String.valueOf(mediaType)};
    }

    /**
     * Placeholder order is media type, then bucket id, as SELECTION_ALBUM_2 expects.
     */
    private static String[] typeAndBucketArgs(int mediaType, String bucketId){
        return new String[]{String.valueOf(mediaType), bucketId};
    }

    private static String singleTypeSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer(SELECTION_ALL_2);
        appendMimeFilters(config,selection);
        return selection.toString();
    }

    private static String bucketSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer(SELECTION_ALBUM_2);
        appendMimeFilters(config,selection);
        return selection.toString();
    }

    private static String allTypesSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer(SELECTION_ALL);
        appendMimeFilters(config,selection);
        return selection.toString();
    }

    /**
     * Image type, video type, then bucket id, in the order of the three placeholders in
     * SELECTION_ALBUM. For example, a folder with id b gives {image type, video type, b}.
     */
    private static String[] allTypesArgs(final String bucketId){
        return new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), bucketId};
    }

    private static String allTypesBucketSelection(GalleryConfig config){
        StringBuffer selection = new StringBuffer(SELECTION_ALBUM);
        appendMimeFilters(config,selection);
        return selection.toString();
    }

    /**
     * True only when the folder is All and the config shows the camera. The device camera check is
     * made later, at load time.
     */
    private final boolean showCapture;

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, boolean capture) {
        // Rows come sorted by datetaken, newest first.
        super(context, FILES_URI, PROJECTION, selection, selectionArgs, "datetaken DESC");
        showCapture=capture;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        // The camera-feature check runs on every load, on the background thread, so a Capture row
        // appears only on devices that report a camera.
        if (showCapture&& AppUtils.hasCameraFeature(getContext())){
            MatrixCursor matrixCursor = new MatrixCursor(PROJECTION);
            // Values follow PROJECTION: id -1, name Capture, empty MIME type and path, size 0, the
            // current time in milliseconds as the added time, and duration 0.
            matrixCursor.addRow(new Object[]{
                    -1l,
                    "Capture",
                    "",
                    "",
                    0,
                    System.currentTimeMillis(),
                    0
            });
            // The Capture row comes first, ahead of every queried item.
            return new MergeCursor(new Cursor[] {matrixCursor, cursor });
        }
        return cursor;
    }

    public static CursorLoader create(Context context, FolderInfo album,GalleryConfig config) {
        // For example, the All folder with isShowCamera true gives true; any other folder gives
        // false, whatever the config says.
        boolean capture = album.isAll() && config.isShowCamera();
        String selection;
        String[] selectionArgs;

        // For All, no bucket id is bound, so matching items from every folder are returned.
        if(album.isAll()){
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

        }else {//具体文件夹

            // Images only is tested before videos only, so it wins if both flags are set. When
            // neither is set, both types are selected within this bucket.
            if (config.onlyShowImages()){
                selection = bucketSelection(config);
                selectionArgs = typeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,album.getId());
            }else if (config.onlyShowVideos()){
                selection = bucketSelection(config);
                selectionArgs = typeAndBucketArgs(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,album.getId());
            }else {
                selection = allTypesBucketSelection(config);
                selectionArgs = allTypesArgs(album.getId());
            }
        }
        return new AlbumMediaLoader(context,selection,selectionArgs,capture);
    }

    @Override
    public void onContentChanged() {
    }

    private static void appendMimeFilters(GalleryConfig config,StringBuffer selection) {
        // Same filters as in AlbumLoader: size above 0, GIF and WebP only when the config allows
        // them, and a fixed list of image and video MIME types excluded unconditionally. Every
        // test is joined with AND, so it narrows whichever media-type and bucket test the
        // selection started with.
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
    }
}
