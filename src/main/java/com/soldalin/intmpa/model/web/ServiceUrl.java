/*
 * Holds one URL read from the JSON key url.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

public class ServiceUrl {

    @SerializedName("url")
    public String url;

}
