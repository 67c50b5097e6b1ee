/*
 * Three VideoTemplate lists read from the JSON keys banner, videoalbum and recommend; an absent
 * key leaves its list null.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData {
    @SerializedName("banner")
    public List<VideoTemplate> banners;
    @SerializedName("videoalbum")
    public List<VideoTemplate> videoTemplates;
    @SerializedName("recommend")
    public List<VideoTemplate> recommendList;
}
