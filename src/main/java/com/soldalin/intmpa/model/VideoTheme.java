/*
 * Theme variant that adds parsed clip data, a subtitle color and a directory name to the BaseTheme
 * fields. build copies BaseTheme fields into a fresh instance. clone deep-copies clipData, so
 * edits to a copy's clip leave the original alone.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoTheme extends BaseTheme {

    @SerializedName(value = "data")
    public ClipData clipData;

    // 字幕颜色
    public int subtitleColor;
    public String themeDirName;

    /**
     * Field-by-field copy of the BaseTheme state, UI fields such as isSelect and downloadPercent
     * included; clipData, subtitleColor and themeDirName keep their defaults, and callers must
     * fill them. Object fields are copied as references, not duplicated.
     */
    public static VideoTheme build(BaseTheme targetTheme) {
        VideoTheme videoTheme = new VideoTheme();
        videoTheme.bannerImg = targetTheme.bannerImg;
        videoTheme.maxVersionCode = targetTheme.maxVersionCode;
        videoTheme.minVersionCode = targetTheme.minVersionCode;
        videoTheme.platform = targetTheme.platform;
        videoTheme.version = targetTheme.version;
        videoTheme.dataBaseId = targetTheme.dataBaseId;
        videoTheme.themeId = targetTheme.themeId;
        videoTheme.name = targetTheme.name;
        videoTheme.cover = targetTheme.cover;
        videoTheme.dataUrl = targetTheme.dataUrl;
        videoTheme.previewUrl = targetTheme.previewUrl;
        videoTheme.previewCover = targetTheme.previewCover;
        videoTheme.dataMd5 = targetTheme.dataMd5;
        videoTheme.clipUrl = targetTheme.clipUrl;
        videoTheme.width = targetTheme.width;
        videoTheme.height = targetTheme.height;
        videoTheme.fps = targetTheme.fps;
        videoTheme.isEncrypt = targetTheme.isEncrypt;
        videoTheme.dataPwd = targetTheme.dataPwd;
        videoTheme.zipCharset = targetTheme.zipCharset;
        videoTheme.descCount = targetTheme.descCount;
        videoTheme.descTitle = targetTheme.descTitle;
        videoTheme.descText = targetTheme.descText;
        videoTheme.describe = targetTheme.describe;
        videoTheme.shape = targetTheme.shape;
        videoTheme.isResourceExist = targetTheme.isResourceExist;
        videoTheme.isSelect = targetTheme.isSelect;
        videoTheme.downloadPercent = targetTheme.downloadPercent;
        videoTheme.jumpRightNow = targetTheme.jumpRightNow;
        return videoTheme;
    }

    public VideoTheme() {

    }

    public ClipData getClipData() {
        return clipData;
    }

    /**
     * Returns null when either clipData or its music is absent; otherwise it returns the music
     * from clipData, which it reads twice.
     */
    public Music getMusic() {
        if (clipData != null && clipData.getMusic() != null) {
            return clipData.getMusic();
        }
        return null;
    }

    @Override
    public VideoTheme clone() {
        // Only clipData is deep-copied here; every other field comes from BaseTheme.clone, whose
        // copy depth is decided there.
        VideoTheme videoTheme = (VideoTheme) super.clone();
        if (clipData != null) {
            videoTheme.clipData = clipData.clone();
        }
        return videoTheme;
    }

}
