/*
 * An immutable record of one MediaStore item (id, MIME type, file path, size, date added and
 * duration), built from a Cursor row by valueOf. The reserved id -1 marks the capture entry. MIME
 * prefix checks sort items into images, GIFs and videos, and equality compares file paths ignoring
 * case.
 */
package com.soldalin.intmpa.model;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

public class PhotoInfo {

    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";
    public static final long ITEM_ID_CAPTURE = -1;


    public final long id;
    public final long size;
    public final long addTime;
    public final long videoTime;
    public final String path;
    public final String mimeType;

    public PhotoInfo(long id, String mimeType, String path, long size,long addTime,long videoTime) {
        this.id = id;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.addTime = addTime;
        this.videoTime = videoTime;
    }

    /**
     * The cursor must be positioned on a row, and its projection must include all six columns,
     * because each one is looked up by name.
     */
    public static PhotoInfo valueOf(Cursor cursor){
        return new PhotoInfo(
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
        );
    }

    public boolean isCamera(){
        return id == ITEM_ID_CAPTURE;
    }

    /**
     * An exact match, so a GIF passes both isGif and isImage.
     */
    public boolean isGif(){
        return !TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif");
    }
    public boolean isImage(){
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image");
    }
    public boolean isVideo(){
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    /**
     * Equal when the paths match ignoring case, for example "/a/IMG.JPG" and "/a/img.jpg". A
     * ClassCastException is caught, and the result then falls back to identity.
     */
    @Override
    public boolean equals(Object o) {
        try {
            PhotoInfo other = (PhotoInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(o);
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", addTime=" + addTime +
                '}';
    }
}
