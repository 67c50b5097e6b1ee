/*
 * Gson-mapped video template that bundles VideoTheme variants with display text, lock state and
 * version and platform limits. canShow and isSupportVersion filter against the fixed value 11 and
 * a platform code. The index fields pick horizontal, vertical and default themes from videoThemes.
 * Equality and hashing use only id.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import app.manager.AppConfigStore;

import com.soldalin.intmpa.model.web.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoTemplate implements Serializable,Cloneable {

    /**
     * Platform codes: 0 passes on any platform and 2 for Android; every other code fails canShow.
     */
    private static final int PLATFORM_ALL = 0;
    private static final int PLATFORM_ANDROID = 2;

    public static final int VIDEO_THEME_MODEL = 0;   // 模板
    public static final int VIDEO_THEME_BUTTON = 1;  // 按钮

    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "originName")
    public String originName;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "describe")
    public String describe;
    @SerializedName(value = "cover")
    public String cover;
    @SerializedName(value = "descSize")
    public String descSize;
    @SerializedName(value = "descTitle")
    public String descTitle;
    @SerializedName(value = "descText")
    public String descText;
    @SerializedName(value = "descCount")
    public String descCount;
    @SerializedName(value = "isVip")
    private int isVip;
    @SerializedName(value = "isLock")
    private int isLock;
    @SerializedName(value = "share")
    public ShareInfo share;
    @SerializedName(value = "fontDownloadUrl")
    public String fontDownloadUrl = "http://sf2.example/app-31/assets/online/fonts/";
    @SerializedName(value = "horIndex")
    public int horIndex;
    @SerializedName(value = "verIndex")
    public int verIndex;
    @SerializedName(value = "defIndex")
    public int defIndex;

    @SerializedName(value = "items")
    public List<VideoTheme> videoThemes;

    // 不序列化
    public transient int type = VIDEO_THEME_MODEL;

    @SerializedName(value = "maxVersionCode")
    public int maxVersionCode;

    @SerializedName(value = "minVersionCode")
    public int minVersionCode;

    // 平台
    @SerializedName(value = "platform")
    public int platform;

    public boolean canShow() {
        // A maxVersionCode of 0 sets no upper bound; otherwise it must be at least 11, so 10 hides
        // the template and 12 keeps it.
        return (maxVersionCode == 0 || 11 <= maxVersionCode)
                && (platform == PLATFORM_ALL || platform == PLATFORM_ANDROID);
    }

    public boolean isSupportVersion() {
        // Also needs a minVersionCode of at most 11: 12 is rejected, while 0 or 11 passes.
        return 11 >= minVersionCode && canShow();
    }

    @Override
    public boolean equals(Object obj) {
        // Two templates are equal only when this id is non-null and matches the other id; hashCode
        // uses the same id, so the two stay consistent.
        if(obj != null && obj instanceof VideoTemplate) {
            return id != null && id.equals(((VideoTemplate) obj).id);
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }


    // 是否是锁定的
    public boolean isLock() {
        // The server flag must be 1 and AppConfigStore must require an ad for this id; either
        // condition alone leaves the template unlocked.
        return isLock == 1 && AppConfigStore.getInstance().isAdRequired(id);  //只有在要求观看广告的模板中才会锁定广告
    }

    public VideoTheme getHorVideoTheme() {
        // Returns null when the list is missing, the index is past the end or the theme there does
        // not have shape 2; the vertical lookup mirrors this with shape 1.
        if (videoThemes == null  || horIndex >= videoThemes.size()|| videoThemes.get(horIndex).shape != 2) {
            return null;
        }

        return videoThemes.get(horIndex);
    }
    public VideoTheme getVerVideoTheme() {
        if (videoThemes == null  || verIndex >= videoThemes.size()|| videoThemes.get(verIndex).shape != 1) {
            return null;
        }
        return videoThemes.get(verIndex);
    }

    public VideoTheme getDefVideoTheme() {

        // An out-of-range defIndex is reset to 0 and stored, so later calls read index 0 straight
        // away.
        if(defIndex >= videoThemes.size()) {
            defIndex = 0;
        }
        return videoThemes.get(defIndex);
    }
    public boolean hasVerHorTheme() {
        return videoThemes !=null && videoThemes.size() > 1 && ( getVerVideoTheme() != null && getHorVideoTheme() != null);
    }

    @Override
    public VideoTemplate clone() {
        try {
            // super.clone copies fields shallowly, so the list is rebuilt from cloned themes, and
            // edits to the copy's themes do not reach the original; share and the other references
            // stay shared.
            VideoTemplate videoTemplate = (VideoTemplate) super.clone();
            if (videoThemes != null) {
                videoTemplate.videoThemes = new ArrayList<>();
                for (VideoTheme theme : videoThemes) {
                    videoTemplate.videoThemes.add(theme.clone());
                }
            }
            return videoTemplate;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
