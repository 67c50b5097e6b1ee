/*
 * Holds six GL blending parameters read by Gson from JSON: the source factor, destination factor
 * and equation for colour, and the same three for alpha. Plain getters expose them.
 */
package com.soldalin.intmpa.model;

import com.google.gson.annotations.SerializedName;

/**
 * A layer's GL blending: source and destination factors and equations, for colour and alpha.
 */
public class BlendFunc {
    /**
     * These are raw ints as given in the data; nothing here checks them against GL constants.
     */
    @SerializedName("sFactor")
    public int sFactor;
    @SerializedName("dFactor")
    public int dFactor;
    @SerializedName("func")
    public int func;
    @SerializedName("sFactorAlpha")
    public int sFactorAlpha;
    @SerializedName("dFactorAlpha")
    public int dFactorAlpha;
    @SerializedName("funcAlpha")
    public int funcAlpha;

    public int getSFactor() {
        return sFactor;
    }

    public int getDFactor() {
        return dFactor;
    }

    public int getFunc() {
        return func;
    }

    public int getSFactorAlpha() {
        return sFactorAlpha;
    }

    public int getDFactorAlpha() {
        return dFactorAlpha;
    }

    public int getFuncAlpha() {
        return funcAlpha;
    }
}
