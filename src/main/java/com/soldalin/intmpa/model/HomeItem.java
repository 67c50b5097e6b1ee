/*
 * Holds one section of a Gson-parsed home feed: an ad string, a title, and video-template lists
 * for banners, albums and recommendations. A type field, set in code, tells which kind of section
 * it is.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeItem {
    // banner top
    public static final int TYPE_BANNER_TOP = -1;
    // video template
    public static final int TYPE_VIDEO = 0;
    // hot recommend
    public static final int TYPE_RECOMMEND = 1;
    /**
     * Transient, so Gson neither fills nor writes it. If code never sets it, it stays 0, and
     * isVideo then reports true.
     */
    public transient int type;
    @SerializedName("ad")
    public String ad;

    @SerializedName("banner")
    public List<VideoTemplate> banners;
    @SerializedName("title")
    public String title;
    @SerializedName("videoAlbumList")
    public List<VideoTemplate> videoTemplates;
    @SerializedName("recommendList")
    public List<VideoTemplate> recommendList;

    public boolean isBannerTop() {
        return type == TYPE_BANNER_TOP;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isRecommend() {
        return type == TYPE_RECOMMEND;
    }
}
