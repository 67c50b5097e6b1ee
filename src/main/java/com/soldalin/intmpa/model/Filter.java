/*
 * A filter entry whose type string selects which member ClipData.getTextureFilter uses:
 * colorFilter for FILTER_COLOR, customFilter for FILTER_CUSTOM. clone copies both members and
 * passes CloneNotSupportedException up to ClipData.clone, which catches it.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class Filter implements Cloneable {
    public static final String FILTER_COLOR = "colorFilter";
    public static final String FILTER_CUSTOM = "customFilter";

    @SerializedName("type")
    public String type;
    @SerializedName("colorFilter")
    public ColorFilter colorFilter;
    @SerializedName("customFilter")
    public CustomFilter customFilter;

    @Override
    public Filter clone() throws CloneNotSupportedException {
        Filter result = (Filter) super.clone();

        if (colorFilter != null) {
            result.colorFilter = colorFilter.clone();
        }
        if (customFilter != null) {
            result.customFilter = customFilter.clone();
        }
        return result;
    }
}
