/*
 * Groups the image items of a dragon layer with its file name; ClipDetail.initFrameIndex calls
 * initFrameIndex here to move item frame indices onto the global timeline, and clone copies each
 * item.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DragonData implements Cloneable {
    @SerializedName("imageDetails")
    public List<ImageDetail> imageDetails;
    @SerializedName("dragonFileName")
    public String dragonFileName;

    public void changeRatioSize(float outputRatio) {
        if (imageDetails != null) {
            for (ImageDetail imageDetail : imageDetails) {
                imageDetail.changeRatioSize(outputRatio, true);
            }
        }
    }

    public String getDragonFileName() {
        return dragonFileName;
    }

    public List<ImageDetail> getImageDetails() {
        return imageDetails;
    }

    /**
     * Type 3 items first take their frame from the text style's textFrameIndex; then every
     * non-zero frame is offset by the clip start, so 12 with start 100 becomes 112, while 0 stays
     * 0. Other items are shifted again on each call, so call this once per placement.
     */
    public void initFrameIndex(int startFrameIndex) {
        if (imageDetails != null) {
            for (ImageDetail imageDetail : imageDetails) {
                if (imageDetail.isType(3)) {
                    DragonTextStyle dragonTextStyle = imageDetail.mDragonTextStyle;
                    imageDetail.setEditFrameIndex(dragonTextStyle.textFrameIndex);
                }
                if (imageDetail.getEditFrameIndex() != 0) {
                    imageDetail.setEditFrameIndex(imageDetail.getEditFrameIndex() + startFrameIndex);
                }
            }
        }
    }

    @Override
    protected DragonData clone() {
        DragonData result = null;
        try {
            result = (DragonData) super.clone();
            if (imageDetails != null) {
                result.imageDetails = new ArrayList<>();
                for (ImageDetail imageDetail : imageDetails) {
                    result.imageDetails.add(imageDetail.clone());
                }
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
