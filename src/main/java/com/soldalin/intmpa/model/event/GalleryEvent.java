/*
 * Carries picked image strings, optional SeniorPhoto entries and a caller's extraData tag, with
 * Gson names for JSON exchange.
 */
package com.soldalin.intmpa.model.event;

import com.google.gson.annotations.SerializedName;

import com.soldalin.intmpa.model.SeniorPhoto;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryEvent implements Serializable {

    public GalleryEvent(String extraData, ArrayList<String> data) {
        this.extraData = extraData;
        this.data = data;
    }

    public GalleryEvent(String extraData, ArrayList<String> data, ArrayList<SeniorPhoto> seniors) {
        this.extraData = extraData;
        this.data = data;
        this.mSeniors = seniors;
    }

    /**
     * A null list counts the same as an empty one.
     */
    public boolean isDataEmpty() {
        return data == null || data.isEmpty();
    }

    @SerializedName("extraData")
    public String extraData;

    @SerializedName("senior")
    public ArrayList<SeniorPhoto> mSeniors;

    @SerializedName("data")
    public ArrayList<String> data;

    /**
     * Null-safe tag match: two nulls match, one null does not, otherwise String equality decides,
     * so listeners can skip events tagged for another request.
     */
    public boolean isExtraData(String extraData){
        if (this.extraData == extraData || (extraData != null && this.extraData != null && extraData.equals(this.extraData))){
            return true;
        }
        return false;
    }
}
