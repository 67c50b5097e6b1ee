/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): rewarded ad load events. */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
