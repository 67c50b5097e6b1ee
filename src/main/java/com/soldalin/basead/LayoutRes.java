package com.soldalin.basead;

/** The ad layouts that the managers inflate. */
public final class LayoutRes {
    public static final int native_banner_ad_parent_fb = R.layout.native_banner_ad_parent_fb;
    public static final int native_banner_ad_unit = R.layout.native_banner_ad_unit;
    public static final int native_admob_banner = R.layout.native_admob_banner;
}
