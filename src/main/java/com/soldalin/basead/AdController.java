/*
 * Declares an ad provider's calls: load a rewarded video or a banner by placement id and app key,
 * then show, pause and destroy, which take no arguments and act on what was loaded.
 */
package com.soldalin.basead;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * 统一广告控制器接口
 */
public interface AdController {
    void loadRewardedVideo(Activity activity, String placementId, String appKey, RewardedAdCallback callback);
    void loadBanner(Activity activity, RelativeLayout containerView, String placementId, String appKey, NativeAdCallback callback);
    void showBanner(Activity activity, RelativeLayout containerView, String placementId, String appKey, NativeAdCallback callback);

    void show();

    void pause();
    void destroy();
}
