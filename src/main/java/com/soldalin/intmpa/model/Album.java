/*
 * Holds an album's server fields, which Gson fills by the JSON keys and which Java serialization
 * can carry between screens.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;
import com.soldalin.intmpa.model.web.ShareInfo;

import java.io.Serializable;

/**
 * A user's published video album, as the server keeps it; time is in seconds.
 */
public class Album implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or passed instances readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id;
    @SerializedName("themeId")
    public String themeId;
    @SerializedName("name")
    public String name;
    @SerializedName("coverUrl")
    public String coverUrl;
    @SerializedName("videoUrl")
    public String videoUrl;
    @SerializedName("time")
    public long time;
    @SerializedName("browseCount")
    public int browseCount;
    @SerializedName("share")
    public ShareInfo share;

    public String getId() {
        return id;
    }

    public ShareInfo getShare() {
        return share;
    }
}
