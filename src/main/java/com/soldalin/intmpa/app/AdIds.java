/*
 * Maps a platform name to one of two fixed ad ids, with separate id pairs for banner and
 * interstitial placements; neither method keeps any state.
 */
package com.soldalin.intmpa.app;

public class AdIds {
    private static String facebookBannerId = "FACEBOOK_BANNER_PLACEMENT_ID";
    private static String facebookInterstitialId = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    private static String admobBannerId = "ADMOB_BANNER_AD_UNIT_ID";
    private static String admobInterstitialId = "ADMOB_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Only an exact, case-sensitive match on the literal below picks the first id; null, an empty
     * string or any other spelling gets the second. Calling equals on the literal keeps a null
     * argument from throwing.
     */
    public static String getBannerId(String platForm) {
        String facebookId = facebookBannerId;
        String admobId = admobBannerId;
        String result = "";

        if ("facebook".equals(platForm)) {
            result = result + facebookId;
        } else {
            result = admobId;
        }

        return result;
    }

    /**
     * Same selection as getBannerId, applied to the interstitial pair.
     */
    public static String getInterstitialId(String platForm) {
        String facebookId = facebookInterstitialId;
        String admobId = admobInterstitialId;
        String result = "";

        if ("facebook".equals(platForm)) {
            result = result + facebookId;
        } else {
            result = admobId;
        }
        return result;
    }
}
