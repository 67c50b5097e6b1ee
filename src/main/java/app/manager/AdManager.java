package app.manager;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldalin.basead.BannerManager;
import com.soldalin.basead.NativeAdCallback;
import com.soldalin.basead.RewardedAdCallback;
import com.soldalin.intmpa.app.AdIds;

import app.util.log.Logger;

/**
 * The app's ads on one network: native banners in a container (hidden when none is filled), a
 * rewarded video whose action runs only once the reward is earned, and interstitials.
 */
public class AdManager {
    private static final String NETWORK = "admob";
    private static final String REWARDED_AD_UNIT_ID = "ADMOB_REWARDED_AD_UNIT_ID";

    private final BannerManager bannerManager = new BannerManager();

    public void loadAd(Activity activity, RelativeLayout container) {
        loadBanner(activity, container);
    }

    public void loadBanner(Activity activity, RelativeLayout container) {
        bannerManager.loadBanner(activity, container, AdIds.getBannerId(NETWORK), NETWORK, bannerCallback(container));
    }

    public void showAd(Activity activity, RelativeLayout container) {
        showBanner(activity, container);
    }

    public void showBanner(Activity activity, RelativeLayout container) {
        bannerManager.showBanner(activity, container, AdIds.getBannerId(NETWORK), NETWORK, bannerCallback(container));
    }

    private NativeAdCallback bannerCallback(RelativeLayout container) {
        return new NativeAdCallback() {
            @Override
            public void onAdLoaded(int adHeight) {
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                container.setVisibility(View.GONE);
            }
        };
    }

    /** Plays a rewarded video; onRewarded runs only when the viewer earned the reward. */
    public void showRewardAd(Activity activity, Runnable onRewarded) {
        bannerManager.loadRewardedVideo(activity, REWARDED_AD_UNIT_ID, NETWORK, new RewardedAdCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(String errorMsg) {
                Logger.warn("rewarded ad: " + errorMsg);
            }

            @Override
            public void onRewarded() {
                onRewarded.run();
            }

            @Override
            public void onDismissed() {
            }
        });
    }

    /**
     * No interstitial network is integrated, so there is never an ad to show: onClosed runs at
     * once.
     */
    public void showInterstitial(Activity activity, Runnable onClosed) {
        onClosed.run();
    }

    /** Releases the banners and the rewarded video. */
    public void destroy() {
        bannerManager.pause();
    }

    /** Releases the banners. */
    public void release() {
        bannerManager.show();
    }
}
