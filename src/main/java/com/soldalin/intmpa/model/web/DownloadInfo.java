/*
 * Download request parsed from one-letter JSON keys; type 1 marks an APK download and any other
 * value does not.
 */
package com.soldalin.intmpa.model.web;

import com.google.gson.annotations.SerializedName;

public class DownloadInfo {


    @SerializedName("n")
    public String name;
    @SerializedName("u")
    public String url;
    @SerializedName("p")
    public String params;
    @SerializedName("t")
    public int type;

    public boolean isDownloadApk(){
        return type == 1;
    }
}
