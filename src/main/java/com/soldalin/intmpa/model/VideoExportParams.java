/*
 * Holds the free and HD export parameter sets; isEmpty is true when either one is missing, not
 * only when both are.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class VideoExportParams {

    @SerializedName(value = "freeExportParams")
    public ExportParams freeExportParams;
    @SerializedName(value = "HDExportParams")
    public ExportParams HDExportParams;

    public boolean isEmpty() {
        return freeExportParams == null || HDExportParams == null;
    }
}
