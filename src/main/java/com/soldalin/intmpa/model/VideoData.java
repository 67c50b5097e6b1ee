/*
 * Gson-mapped video path with a shallow clone that returns null if Object.clone throws.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoData implements Cloneable{
    @SerializedName(value = "path")
    public String path;

    @Override
    public VideoData clone() {
        try {
            return (VideoData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
