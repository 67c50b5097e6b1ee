/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt): a rewarded video. With no
 * fill the load reports the no-fill error and nothing is earned; a test's fill makes it load, and
 * showing it completes and closes the video. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        loaded = AudienceNetworkAds.hasFill();
        if (listener == null) return;
        if (loaded) {
            listener.onAdLoaded(this);
        } else {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || listener == null) return false;
        loaded = false;
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
        loaded = false;
    }
}
