/*
 * Holds a mini program target and carries it across a Parcel. The CREATOR reads the fields in the
 * order writeToParcel writes them: id, path, then type. Changing one side without the other would
 * shift each value into the wrong field.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat mini program to open: its id, the page path and its type (release, test or preview).
 */
public class MiniProgram implements Parcelable {
    public final String programId;
    public final String path;
    public final int miniprogramType;

    public MiniProgram(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(path);
        dest.writeInt(miniprogramType);
    }

    public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the two readString calls yield id and
            // then path.
            return new MiniProgram(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
