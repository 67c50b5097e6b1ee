/*
 * Gson-mapped theme category; isSelect is transient, so Gson neither reads nor writes it.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class ThemeType {
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "name")
    public String name;

    public transient boolean isSelect;
}
