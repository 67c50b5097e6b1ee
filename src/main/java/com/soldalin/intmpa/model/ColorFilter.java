/*
 * Five float parameters that ClipData.getTextureFilter hands to ColorTextureFilter in the order r,
 * g, b, thresh, slope; the field-by-field clone is a full copy since every field is primitive.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class ColorFilter implements Cloneable {

    @SerializedName("b")
    public float b;
    @SerializedName("g")
    public float g;
    @SerializedName("r")
    public float r;
    @SerializedName("slope")
    public float slope;
    @SerializedName("thresh")
    public float thresh;

    @Override
    public ColorFilter clone() {
        ColorFilter result = null;
        try {
            result = (ColorFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
