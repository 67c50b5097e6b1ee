/*
 * A music category id and name from Gson, with isSelect as transient UI state left out of
 * serialization.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 音乐分类
 */
public class MusicType implements Serializable {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	
	public transient boolean isSelect;
}
