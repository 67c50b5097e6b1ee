/*
 * Gson-mapped share entry that pairs a numeric share type with its ShareInfo and turns that type
 * into labels from Platform. getPlatform and getExtra both switch on type, but only the three WX
 * codes have branches, so every type, the QQ and SINA codes included, resolves to the WEIXIN
 * platform label.
 */
package com.soldalin.intmpa.model;

import app.share.platform.Platform;

import com.soldalin.intmpa.model.web.ShareInfo;

import com.google.gson.annotations.SerializedName;

public class SharePlatform {
    private static final int WX_SESSION = 1;
    private static final int WX_TIMELINE = 2;
    private static final int WX_FAVORITE = 3;
    private static final int QQ_FRIEND = 4;
    private static final int QQ_QZONE = 5;
    private static final int SINA_SHARE = 6;

    @SerializedName(value = "type")
    public int type;        // 分享类型
    @SerializedName(value = "share")
    public ShareInfo shareInfo;

    public String getPlatform() {
        switch (type) {
            case WX_SESSION:    // 微信好友
            case WX_TIMELINE:   // 微信朋友圈
            case WX_FAVORITE:   // 微信收藏
                return Platform.WEIXIN.getLabel();
        }
        return Platform.WEIXIN.getLabel();
    }

    /**
     * Codes 1 to 3 pick their matching share action; any other value, such as 4 or 0, falls
     * through to the WX_TIMELINE label.
     */
    public String getExtra() {
        switch (type) {
            case WX_SESSION:
                return Platform.ShareAction.WX_SESSION.getLabel();
            case WX_TIMELINE:
                return Platform.ShareAction.WX_TIMELINE.getLabel();
            case WX_FAVORITE:
                return Platform.ShareAction.WX_FAVORITE.getLabel();
        }
        return Platform.ShareAction.WX_TIMELINE.getLabel();
    }
}
