/*
 * Describes one clip on the timeline: its layers, frame count, loop and link flags, and a
 * subtitle. initFrameIndex places the clip at a global start frame, derives its end frame and a
 * subtitle window shifted by the left and right offsets, and passes the start on to dragon layers.
 * getAlpha and isSubtitleIndex read that window, so they need initFrameIndex first; otherwise both
 * bounds stay -1.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClipDetail implements Cloneable {
    @SerializedName("frameLeftOffset")
    public int frameLeftOffset = 0;
    @SerializedName("frameRightOffset")
    public int frameRightOffset = 0;
    @SerializedName("bgAudioPath")
    public String bgAudioPath;
    @SerializedName("isLoop")
    public boolean isLoop;
    @SerializedName("frameCount")
    public int frameCount;
    @SerializedName("imageCount")
    public int imageCount;
    @SerializedName("layers")
    public List<LayerDetail> layerDetails;
    @SerializedName("linkEndClip")
    public boolean linkEndClip;
    public Subtitle mSubtitle = new Subtitle();
    /**
     * Transient fields are skipped by Gson and only hold values set on the object at runtime.
     */
    private transient int clipIndex;

    private int subtitleStartFrameIndex = -1;
    private int subtitleEndFrameIndex = -1;
    public transient String sceneBitmapPath;

    public transient int startFrameIndex;
    public transient int endFrameIndex;

    public void changeRatioSize(float outputRatio) {
        if (layerDetails != null) {
            for (LayerDetail detail : layerDetails) {
                detail.changeRatioSize(outputRatio);
            }
        }
    }

    /**
     * Fades over 20 frames at each end of the subtitle window: with the window at 105..146, frame
     * 115 gives 10/20 = 0.5 and frame 141 gives 5/20 = 0.25. The fade-in test runs first, and
     * frames outside the window give values outside 0..1.
     */
    public float getAlpha(int editFrameIndex) {
        float alphaDuration = 20f;

        int onTime = editFrameIndex - subtitleStartFrameIndex;
        if (onTime <= alphaDuration) {
            return onTime / alphaDuration;
        }

        int downTime = subtitleEndFrameIndex - editFrameIndex;
        if (downTime <= alphaDuration) {
            return downTime / alphaDuration;
        }
        return 1.0f;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public List<LayerDetail> getLayerDetails() {
        return layerDetails;
    }

    /**
     * Example: start 100 with frameCount 50 gives frames 100..149; offsets 5 and -3 give a
     * subtitle window of 105..146. layerDetails must not be null here.
     */
    public void initFrameIndex(int startFrameIndex) {
        this.startFrameIndex = startFrameIndex;
        this.endFrameIndex = this.startFrameIndex + frameCount - 1;
        subtitleStartFrameIndex = this.startFrameIndex + frameLeftOffset;
        subtitleEndFrameIndex = this.endFrameIndex + frameRightOffset;
        for (LayerDetail layerDetail : layerDetails) {
            if (layerDetail.isType("dragon")) {
                layerDetail.getDragonData().initFrameIndex(this.startFrameIndex);
            }
        }
    }

    public boolean isLinkEndClip() {
        return linkEndClip;
    }

    public boolean isLoop() {
        return isLoop;
    }

    public boolean isSubtitleIndex(int editFrameIndex) {
        return subtitleStartFrameIndex <= editFrameIndex && editFrameIndex <= subtitleEndFrameIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    /**
     * Layers and subtitle are cloned, so edits to the copy's layers do not reach the original; a
     * CloneNotSupportedException yields null.
     */
    @Override
    public ClipDetail clone() {
        ClipDetail result = null;
        try {
            result = (ClipDetail) super.clone();
            if (layerDetails != null) {
                result.layerDetails = new ArrayList<>();
                for (LayerDetail layerDetail : layerDetails) {
                    result.layerDetails.add(layerDetail.clone());
                }
            }
            if (mSubtitle != null) {
                result.mSubtitle = mSubtitle.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
