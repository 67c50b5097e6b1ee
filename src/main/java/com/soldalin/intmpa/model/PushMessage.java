/*
 * A push-notification payload parsed by Gson from short keys and passed between components as a
 * Parcelable. typeId picks a top dialog, a center dialog or a status-bar notification. action says
 * whether tapping opens an activity described by page. isIllegal rejects values outside these
 * ranges, and isReceiverActivity compares the in-memory receiverActivity with a given name.
 */
package com.soldalin.intmpa.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.intmpa.model.web.NativePage;

public class PushMessage implements Parcelable {

    // 无动作
    public static final int ACTION_NONE = 0;
    // 跳转activity
    public static final int ACTION_ACTIVITY = 1;

    // 展示顶部dialog
    public static final int SHOW_TOP_DIALOG = 1;
    // 展示中部dialog
    public static final int SHOW_CENTER_DIALOG = 2;
    // 展示Notify
    public static final int SHOW_NOTIFY = 3;

    /**
     * "h":"标题",
     * "c":"内容",
     * "v":"1 表示顶部弹窗 2表示 中间弹窗",
     * "u":"用户ID",
     * "a":"0表示无动作 1表示跳转activity",
     * "page"
     */
    @SerializedName("h")
    public String       title;
    @SerializedName("c")
    public String       content;

    /* 1　表示顶部弹窗
     * 2　表示 中间弹窗
     * 3  状态栏信息
     */
    @SerializedName("v")
    public int          typeId;
    @SerializedName("u")
    public String       uId;
    @SerializedName("a")
    public int          action;
    @SerializedName("sh")
    public String       notifyTitle;
    @SerializedName("sc")
    public String       notifyContent;
    @SerializedName("page")
    public NativePage page;

    /**
     * Transient and not written to the Parcel, so it is lost both through JSON and after
     * parceling.
     */
    public transient String receiverActivity;

    /**
     * Illegal when content is empty, when action is neither 0 nor 1, or when typeId lies outside 1
     * to 3. For example, content with typeId 3 and action 1 passes, while typeId 0 fails.
     */
    public boolean isIllegal(){
        return ((TextUtils.isEmpty(content) || (action != ACTION_NONE && action != ACTION_ACTIVITY)) || (typeId <= 0 || typeId > 3));
    }
    public boolean isJumpActivity(){
        return action == ACTION_ACTIVITY;
    }
    public boolean isForceNotify(){
        return typeId == SHOW_NOTIFY;
    }
    /**
     * The == check covers both names being null. Otherwise the two must be equal, non-null
     * strings.
     */
    public boolean isReceiverActivity(String activityName){
        return receiverActivity == activityName || (activityName != null &&receiverActivity != null &&  activityName.equals(receiverActivity));
    }

    public PushMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must mirror the Parcel constructor exactly, and receiverActivity is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.uId);
        dest.writeInt(this.typeId);
        dest.writeInt(this.action);
        // page is written with writeParcelable and read back using NativePage's class loader.
        dest.writeParcelable(this.page, flags);
        dest.writeString(this.notifyTitle);
        dest.writeString(this.notifyContent);
    }

    protected PushMessage(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.uId = in.readString();
        this.typeId = in.readInt();
        this.action = in.readInt();
        this.page = in.readParcelable(NativePage.class.getClassLoader());
        this.notifyTitle = in.readString();
        this.notifyContent = in.readString();
    }

    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
