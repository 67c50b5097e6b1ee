/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt): a native banner. With no
 * fill the load reports the no-fill error; a test's fill delivers an ad whose texts say it is a
 * test ad. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private List<View> clickableViews;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (listener == null) return;
        if (AudienceNetworkAds.hasFill()) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdvertiserName() {
        return "Test ad " + placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
        this.clickableViews = clickableViews;
    }

    public void unregisterView() {
        clickableViews = null;
    }

    @Override
    public void destroy() {
        listener = null;
        clickableViews = null;
    }
}
