/*
 * An RGBA color from JSON with integer r, g and b and float a and aa. aa starts at -1 when the
 * JSON omits it. clone is a plain field copy, since every field is primitive.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

public class MyColor implements Cloneable{
    @SerializedName("r")
    public int r;
    @SerializedName("g")
    public int g;
    @SerializedName("b")
    public int b;
    @SerializedName("a")
    public float a;
    @SerializedName("aa")
    public float aa = -1f;
    @Override
    protected MyColor clone() {
        MyColor copy = null;
        try {
            copy = (MyColor)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }
}
