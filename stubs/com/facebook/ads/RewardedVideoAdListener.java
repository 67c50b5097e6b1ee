/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt): rewarded video events. */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
