/*
 * Receives rewarded video outcomes; FacebookAdManager calls onRewarded or onDismissed at most once
 * per load.
 */
package com.soldalin.basead;

public interface RewardedAdCallback {
    void onLoaded();

    void onError(String errorMsg);

    void onRewarded();

    void onDismissed();
}
