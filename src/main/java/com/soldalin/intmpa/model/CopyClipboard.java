/*
 * Gson-mapped pair of a message text and a toast text.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class CopyClipboard {
    @SerializedName("msg")
    public String msg;
    @SerializedName("toast")
    public String toast;
}
