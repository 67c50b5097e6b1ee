/*
 * Carries a mini-program target (id, path and type) parsed by Gson and passes it between Android
 * components as a Parcelable. It converts to the social-share library's MiniProgram on request.
 */
package com.soldalin.intmpa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.soldalin.socialshare.model.MiniProgram;

public class MiniProgramModel implements Parcelable {
    @SerializedName("programId")
    public String programId;
    @SerializedName("path")
    public String path;
    @SerializedName("miniprogramType")
    public int miniprogramType;

    public MiniProgramModel(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    /**
     * Builds a new MiniProgram from the current fields on every call, so later field changes show
     * up in the next result.
     */
    public MiniProgram getMiniProgram(){
        return new MiniProgram(programId,path,miniprogramType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (programId, path, miniprogramType) must match the reads in the Parcel
     * constructor, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.programId);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    protected MiniProgramModel(Parcel in) {
        this.programId = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MiniProgramModel> CREATOR = new Parcelable.Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel source) {
            return new MiniProgramModel(source);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}
