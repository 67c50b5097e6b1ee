/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): an earned reward. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
