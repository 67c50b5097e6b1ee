/*
 * Describes a native screen to open from web JSON: a class name with a prefix, login and
 * close-page flags, and a list of PageParams. getActionClassName joins prefix and name into the
 * action to launch, and isSystemWeb picks out the Android VIEW intent case. Instances pass between
 * components as a Parcelable, written and read in the same field order.
 */
package com.soldalin.intmpa.model.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativePage implements Parcelable {

    public static final String CLASS_ACTION = "MOLI_";

    @SerializedName("className")
    public String className;

    /**
     * Keeps the MOLI_ prefix when the JSON leaves the key out, because Gson builds the object
     * through the public no-arg constructor and this initializer runs.
     */
    @SerializedName("classNamePre")
    public String classNamePre = CLASS_ACTION;

    @SerializedName("needLogin")
    public int needLogin;
    /**
     * 是否关闭当前页面
     */
    @SerializedName("closeLastPage")
    public int closeLastPage;
    @SerializedName("params")
    public List<PageParams> params;

    /**
     * With the default prefix, className "SETTING" gives "MOLI_SETTING".
     */
    public String getActionClassName(){
        return classNamePre + className;
    }

    public boolean isNeedLogin() {
        return needLogin == 1;
    }

    /**
     * True only when className is exactly the VIEW action and params has a non-null first entry;
     * the prefix plays no part in this check.
     */
    public boolean isSystemWeb(){
        if ("android.intent.action.VIEW".equals(className)
                && params != null && !params.isEmpty() && params.get(0) != null){
            return true;
        }
        return false;
    }

    public boolean needClosePage() {
        return closeLastPage == 1;
    }

    public NativePage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor below; reading in any other order would
     * shift every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.classNamePre);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.closeLastPage);
        dest.writeTypedList(this.params);
    }

    protected NativePage(Parcel in) {
        this.className = in.readString();
        this.classNamePre = in.readString();
        this.needLogin = in.readInt();
        this.closeLastPage = in.readInt();
        // Rebuilds the list through PageParams.CREATOR, pairing with writeTypedList above.
        this.params = in.createTypedArrayList(PageParams.CREATOR);
    }

    public static final Creator<NativePage> CREATOR = new Creator<NativePage>() {
        @Override
        public NativePage createFromParcel(Parcel source) {
            return new NativePage(source);
        }

        @Override
        public NativePage[] newArray(int size) {
            return new NativePage[size];
        }
    };
}
