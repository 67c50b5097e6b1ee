/*
 * Serializable bundle of the URLs a player needs: a main video, an optional alternate video and a
 * cover image.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoPlayerConfig implements Serializable{

    @SerializedName(value = "videoUrl")
    public String videoUrl;
    @SerializedName(value = "otherVideoUrl")
    public String otherVideoUrl;
    @SerializedName(value = "coverUrl")
    public String coverUrl;

    /**
     * Two-argument form; otherVideoUrl stays null, so only the main video and the cover are set.
     */
    public VideoPlayerConfig(String videoUrl, String coverUrl) {
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    public VideoPlayerConfig( String videoUrl,String otherVideoUrl,String coverUrl) {
        this.videoUrl = videoUrl;
        this.otherVideoUrl = otherVideoUrl;
        this.coverUrl = coverUrl;
    }

}
