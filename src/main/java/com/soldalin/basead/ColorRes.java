package com.soldalin.basead;

/** Colours of the ad views. */
public final class ColorRes {
    public static final int C_FFFFFF = R.color.C_FFFFFF;
}
