/*
 * One named value to hand to a native page: a key, a dataType descriptor and the data as a string.
 * The dataType begins with a kind code, 1 for Serializable or 2 for Parcelable, followed after an
 * ampersand by a type name that getDataType returns. Instances are Parcelable so NativePage can
 * carry a list of them.
 */
package com.soldalin.intmpa.model.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageParams implements Parcelable {

    private static final String TYPE_PARCELABLE = "2";
    private static final String TYPE_SERIALIZABLE = "1";
    private static final String SPLITE = "&";

    @SerializedName("key")
    public String key;
    @SerializedName("dataType")
    public String dataType;
    @SerializedName("data")
    public String data;

    /**
     * Returns the second ampersand-separated part, so "2&Foo" gives "Foo"; a dataType without an
     * ampersand throws ArrayIndexOutOfBoundsException, and a null one throws NullPointerException.
     */
    public String getDataType(){
        return dataType.split(SPLITE)[1];
    }

    /**
     * Checks only the prefix, so "2&Foo" is Parcelable and "1&Foo" is Serializable; a null
     * dataType throws.
     */
    public boolean isParcelable(){
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public boolean isSerializable(){
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public PageParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
