/*
 * Text-effect settings read by Gson: opacity, color, line width, offsets and blur radius.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class MyTextStyle implements Cloneable{
    @SerializedName("opacity")
    public float opacity;
    @SerializedName("color")
    public MyColor color;
    @SerializedName("lineWidth")
    public float lineWidth;
    @SerializedName("androidLineWidth")
    public float androidLineWidth;
    @SerializedName("offsetX")
    public float offsetX;
    @SerializedName("offsetY")
    public float offsetY;
    @SerializedName("blurRadius")
    public float blurRadius;
    /**
     * Copies the primitives and gives the copy its own MyColor through MyColor.clone, so
     * recoloring one style leaves the other alone. A null color stays null.
     */
    @Override
    public MyTextStyle clone() {
        MyTextStyle copy = null;
        try {
            copy = (MyTextStyle)super.clone();
            if(color != null){
                copy.color = color.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
