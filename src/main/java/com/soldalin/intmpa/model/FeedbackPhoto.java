/*
 * Gson-mapped wrapper around a single photo URL, set through the constructor.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackPhoto {
    @SerializedName("url")
    public String url;

    public FeedbackPhoto(String url) {
        this.url = url;
    }
}
