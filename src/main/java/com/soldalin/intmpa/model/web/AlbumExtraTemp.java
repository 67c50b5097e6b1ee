/*
 * Pairs a URL with an extraData tag; the fixed serialVersionUID keeps Java-serialized copies
 * readable while the fields stay compatible.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumExtraTemp implements Serializable{



	private static final long serialVersionUID = -7744413632778687369L;

	public AlbumExtraTemp(String url, String extraData) {
		this.url = url;
		this.extraData = extraData;
	}

	@SerializedName("url")
	public String url;
	@SerializedName("extraData")
	public String extraData;
}
