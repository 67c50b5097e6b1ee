/*
 * Image list to preview, with the starting index kept as a string under the key idx.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowImages {

	@SerializedName("idx")
	public String position;
	@SerializedName("list")
	public ArrayList<String> list;
}
