/*
 * Describes one template layer read by Gson, typed by a string (dragon, video or image) and
 * holding either DragonData or VideoData. Resizing and deep cloning reach only the dragon data.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class LayerDetail implements Cloneable{

    public static final String TYPE_DRAGON = "dragon";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";

    @SerializedName("type")
    public String type;
    @SerializedName("layerIndex")
    public int layerIndex;
    @SerializedName("dragonData")
    public DragonData dragonData;
    @SerializedName("videoData")
    public VideoData videoData;
    public LayerDetail(String type){
        this.type = type;
    }

    /**
     * Only dragonData is rescaled and videoData is left as it is. A null dragonData makes this a
     * no-op.
     */
    public void changeRatioSize(float ratio){
        if(dragonData != null){
            dragonData.changeRatioSize(ratio);
        }
    }

    public String getType() {
        return type;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public DragonData getDragonData() {
        return dragonData;
    }

    /**
     * Compares each given string to type with equals, so a null type never matches, and no
     * arguments gives false.
     */
    public boolean isType(String... types){
        boolean isIn = false;
        for (String t:types) {
            if(t.equals(type)){
                isIn = true;
                break;
            }
        }
        return isIn;
    }

    public LayerDetail setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * After the shallow super.clone, only dragonData is deep-copied, so videoData stays shared
     * between original and copy. If cloning throws, the trace is printed and null is returned.
     */
    @Override
    public LayerDetail clone() {
        LayerDetail copy = null;
        try {
            copy = (LayerDetail) super.clone();
            if(dragonData != null){
                copy.dragonData = dragonData.clone();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    public VideoData getVideoData() {
        return videoData;
    }
}
