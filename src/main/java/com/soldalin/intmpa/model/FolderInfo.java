/*
 * An immutable media bucket. valueOf builds it from one row of a MediaStore bucket query, and
 * CREATOR rebuilds it from a Parcel. isAll marks the synthetic entry for all media, whose id is
 * the string "-1".
 */
package com.soldalin.intmpa.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One media bucket (folder) of the device's photos and videos, or "All" (ALBUM_ID_ALL).
 */
public class FolderInfo implements Parcelable {
    /**
     * String.valueOf(-1) is "-1", and isAll compares ids as strings.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String id;
    private final String dirName;
    private final String coverPath;
    private final int count;

    public FolderInfo(String id, String dirName, String coverPath, int count) {
        this.id = id;
        this.dirName = dirName;
        this.coverPath = coverPath;
        this.count = count;
    }

    /** Reads a row of the bucket query: bucket_id, bucket_display_name, _data (cover), count. */
    public static FolderInfo valueOf(Cursor cursor) {
        // The query must alias a column named "count". Its value is read as a string, a null gives
        // 0, and non-numeric text makes Integer.parseInt throw NumberFormatException.
        String count = cursor.getString(cursor.getColumnIndex("count"));
        return new FolderInfo(
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                count == null ? 0 : Integer.parseInt(count));
    }

    public String getId() {
        return id;
    }

    public String getDirName() {
        return dirName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getCount() {
        return count;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, dirName, coverPath, count) must match the read order in
        // createFromParcel.
        dest.writeString(id);
        dest.writeString(dirName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three readString calls follow the
            // write order.
            return new FolderInfo(source.readString(), source.readString(), source.readString(), source.readInt());
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };
}
