/*
 * Share content from web JSON: type, title, image, text, link and video, plus flags for WeChat
 * favorite and for refreshing the theme list.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareInfo implements Serializable{

	private static final long serialVersionUID = -6557397976006033748L;

	/**
	 * A type of 0, which is also the int default when JSON omits the key, counts as no share
	 * content.
	 */
	public boolean isNull(){
		return type == 0;
	}


	@SerializedName("type")
	public int type;
	@SerializedName("title")
	public String title;
	@SerializedName("img")
	public String img;
	@SerializedName("content")
	public String content;
	@SerializedName("link")
	public String link;
	@SerializedName("video")
	public String videoPath;
    /**
     * 是否显示微信收藏功能
     */
	@SerializedName("showWXFavorite")
	public boolean showWXFavorite;
    /**
     * 从哪个页面跳转到的分享功能
     */
	public String fromPage;

    @SerializedName("refreshTheme")
    public boolean refreshTheme = false;// 分享成功后，刷新当前主题列表数据

	/**
	 * cLink用于复制链接
	 */
    @SerializedName("cLink")
    public String cLink;
}
