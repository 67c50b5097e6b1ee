/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): a delivered native ad, only
 * when a test has set a fill; its texts say it is a test ad. */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String adUnitId;
    private boolean destroyed;

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Test ad " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
