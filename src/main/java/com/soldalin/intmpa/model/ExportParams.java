/*
 * Encoder settings for export, with a default size of 848 by 480; ClipData.getExportParams copies
 * fps between instances, and a mergeMode of 1 makes isFFmpegMerge true.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class ExportParams {

    @SerializedName("quality")
    public int quality;
    @SerializedName("fps")
    public int fps;
    @SerializedName("width")
    public int width = 848;
    @SerializedName("height")
    public int height = 480;
    /**
     * IFI is read from the JSON key iFrameInterval.
     */
    @SerializedName("iFrameInterval")
    public int IFI;
    @SerializedName("bitRate")
    public int bitRate;
    @SerializedName("playSpeed")
    public float playSpeed;
    @SerializedName("bitrateMode")
    public String bitrateMode;

    @SerializedName("mergeMode")
    public int mergeMode;

    public boolean isFFmpegMerge() {
        return mergeMode == 1;
    }
}
