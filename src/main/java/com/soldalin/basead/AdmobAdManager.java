/*
 * Loads Google Mobile Ads native banners into a caller's RelativeLayout and loads then immediately
 * shows rewarded ads. loadNativeBanner goes through createNativeLoader, which builds one AdLoader
 * and caches it, while showNativeBanner builds a fresh, uncached loader on every call. Both
 * inflate a template view into the container when an ad arrives and report a height through
 * NativeAdCallback. The container, nativeAd and adLoaded fields are shared by both paths and by
 * destroy. On the rewarded side, RewardedLoadCallback shows the ad as soon as it loads, and
 * RewardedShowCallback turns SDK events into the caller's RewardedAdCallback calls.
 */
package com.soldalin.basead;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobAdManager {

    private AdView adView;
    /**
     * Holds the container from the most recent banner call. Load listeners read it when the ad
     * arrives, so an ad is placed into whichever container is current at that moment.
     */
    private RelativeLayout container;
    /**
     * Holds the most recently placed native ad so that destroy() can release it.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Holds the loader cached by createNativeLoader and reused by every later loadNativeBanner.
     * destroy() does not clear it, so the first call's activity and callback stay in use after a
     * destroy.
     */
    private AdLoader adLoader;
    /**
     * Gates loadNativeBanner. It becomes true only after the cached loader has placed an ad, and
     * it is reset on load failure, when a loader is built, and by destroy().
     */
    boolean adLoaded = false;

    private Handler handler;
    private Runnable hideTask;

    /**
     * Holds the rewarded ad from the latest loadRewardedAd. The load callback reads this field,
     * not its own ad, when deciding whether to show.
     */
    RewardedAd rewardedAd;

    private AdLoader createNativeLoader(final Activity activity,
                                        final RelativeLayout container,
                                        String adId,
                                        final NativeAdCallback bannerCallback) {
        this.container = container;
        // The container is made visible even when the cached loader is returned, so the visibility
        // guard in the listener accepts this call's container.
        container.setVisibility(View.VISIBLE);
        // Once a loader exists, later adId and callback arguments are ignored. Its listeners keep
        // the first call's activity and callback.
        if (adLoader != null) {
            return adLoader;
        }
        Log.d("AD-AdmobUtil", "admob initBannerNativeAd " + adId);
        AdLoader.Builder builder = new AdLoader.Builder(activity, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.d("AD-AdmobUtil", "admob onUnifiedNativeAdLoaded");
                // After destroy() the container is null, so an ad that arrives late is dropped
                // without being stored and without any callback.
                if (AdmobAdManager.this.container == null || AdmobAdManager.this.container.getVisibility() != View.VISIBLE) {
                    return;
                }
                nativeAd = unifiedNativeAd;
                // Inflated without attaching, then added explicitly to the current container.
                View nativeContainer = LayoutInflater.from(activity).inflate(LayoutRes.native_admob_banner, AdmobAdManager.this.container, false);
                AdmobAdManager.this.container.addView(nativeContainer);

                AdStyle.StyleBuilder builder = new AdStyle.StyleBuilder();
                ColorDrawable drawableOver = new ColorDrawable(activity.getResources().getColor(ColorRes.C_FFFFFF));
                builder.setOverlayBackground(drawableOver);
                AdStyle styles = builder.build();
                // The white overlay style is applied to the template before the ad is bound to it.
                TemplateView template = nativeContainer.findViewById(ResourceIds.my_template);
                template.setStyles(styles);
                template.setNativeAd(unifiedNativeAd);
                // The reported height is always the fixed value 248, not a measurement of the
                // inflated view.
                bannerCallback.onAdLoaded(248);
                // The flag is set only after the callback returns, so a loadNativeBanner made from
                // inside onAdLoaded still sees false.
                adLoaded = true;
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing the flag lets the next loadNativeBanner send a new request on the same
                // cached loader.
                adLoaded = false;
                Log.d("AD-AdmobUtil", "admob onAdFailedToLoad: " + errorCode);
                bannerCallback.onAdFailed();
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        adLoader = builder.build();
        // A newly built loader has placed nothing yet.
        adLoaded = false;
        return adLoader;
    }

    /**
     * adLoaded stays false while a request is in flight, so a second call made before the first ad
     * arrives sends another request on the same loader.
     */
    public void loadNativeBanner(Activity container, RelativeLayout containerNative, String bannerId, NativeAdCallback callback) {
        if (!adLoaded) {
            AdLoader loader = createNativeLoader(container, containerNative, bannerId, callback);
            loader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * isDebug is not read here; only the context reaches MobileAds.initialize.
     */
    public static void initSdk(Context context, boolean isDebug) {
        MobileAds.initialize(context);
    }

    public void showNativeBanner(final Activity activity,
                                 final RelativeLayout container,
                                 String adId,
                                 final NativeAdCallback bannerCallback) {
        // Unlike loadNativeBanner, this never sets adLoaded and always builds a new loader. That
        // loader is not cached, so a later loadNativeBanner builds its own.
        this.container = container;
        container.setVisibility(View.VISIBLE);
        Log.d("AD-AdmobUtil", "admob initBannerNativeAd " + adId);
        AdLoader.Builder builder = new AdLoader.Builder(activity, adId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Log.d("AD-AdmobUtil", "admob onUnifiedNativeAdLoaded");
                // The guard reads the field, which a later call may have pointed at another
                // container, but the view is added to this call's own container parameter.
                if (AdmobAdManager.this.container == null || AdmobAdManager.this.container.getVisibility() != View.VISIBLE) {
                    return;
                }
                nativeAd = unifiedNativeAd;
                View nativeContainer = LayoutInflater.from(activity).inflate(LayoutRes.native_admob_banner, container, false);
                container.addView(nativeContainer);

                AdStyle.StyleBuilder builder = new AdStyle.StyleBuilder();
                ColorDrawable drawableOver = new ColorDrawable(activity.getResources().getColor(ColorRes.C_FFFFFF));
                builder.setOverlayBackground(drawableOver);
                AdStyle styles = builder.build();
                TemplateView template = nativeContainer.findViewById(ResourceIds.my_template);
                template.setStyles(styles);
                template.setNativeAd(unifiedNativeAd);
                bannerCallback.onAdLoaded(248);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // This only logs and notifies; no manager state changes on failure.
                Log.d("AD-AdmobUtil", "admob onAdFailedToLoad: " + errorCode);
                bannerCallback.onAdFailed();
            }
        });
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader loader = builder.build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Once the reference is dropped, a load still in flight does not show its ad, because
     * onRewardedAdLoaded checks adManager.rewardedAd for null.
     */
    public void releaseRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    public void loadRewardedAd(Activity activity, String videoId, RewardedAdCallback callback) {
        Log.d("AD-AdmobUtil", "Admob initVideo " + videoId);
        // The activity is captured so the ad can be shown from the load callback without a
        // separate show call.
        RewardedLoadCallback loadCallback = new RewardedLoadCallback(this, callback, activity);
        // Each call replaces the field. If a second load starts before the first finishes, the
        // first callback checks and shows whatever ad the field holds at that point.
        rewardedAd = new RewardedAd(activity, videoId);
        rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Removing the views, hiding the container and then nulling the field also makes any
        // pending native load listener drop its ad.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // adLoaded is reset while adLoader is kept, so the next loadNativeBanner requests again on
        // the old loader.
        adLoaded = false;
        if (handler != null) {
            handler.removeCallbacks(hideTask);
            handler = null;
        }
    }


    /**
     * Bridges one rewarded load to its display: a successful load is shown at once, and a failed
     * load goes straight to the caller's onError.
     */
    class RewardedLoadCallback extends RewardedAdLoadCallback {

        final AdmobAdManager adManager;
        final RewardedAdCallback callback;
        final Activity activity;

        RewardedLoadCallback(AdmobAdManager adManager, RewardedAdCallback callback, Activity activity) {
            this.adManager = adManager;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onRewardedAdLoaded() {
            Log.d("AD-AdmobUtil", "onRewardedAdLoaded");
            // isLoaded is checked as well as null, so an ad released or replaced in the meantime
            // is not shown.
            if (adManager.rewardedAd != null && adManager.rewardedAd.isLoaded()) {
                // A new show callback is made for each showing, so rewardEarned always starts
                // false.
                RewardedShowCallback rewardedShowCallback = new RewardedShowCallback(this);
                adManager.rewardedAd.show(activity, rewardedShowCallback);
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Log.d("AD-AdmobUtil", "onRewardedAdFailedToLoad:" + errorCode);
            callback.onError("Video ad failed to load :" + errorCode);
        }

        /**
         * Maps the SDK's show events onto the caller's callback. Opening becomes onLoaded, and
         * closing becomes onRewarded or onDismissed depending on whether a reward was earned in
         * between.
         */
        class RewardedShowCallback extends com.google.android.gms.ads.rewarded.RewardedAdCallback {

            final RewardedLoadCallback loadCallback;
            /**
             * Set by onUserEarnedReward and read only on close, so the caller learns of the reward
             * when the ad closes, not when it is earned.
             */
            boolean rewardEarned = false;

            RewardedShowCallback(RewardedLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onRewardedAdClosed() {
                Log.d("AD-AdmobUtil", "onRewardedAdClosed: " + rewardEarned + ", " + (loadCallback.callback != null));
                // For example, a user who earns the reward and then closes gets one onRewarded; a
                // user who closes before earning gets one onDismissed.
                if (!rewardEarned) {
                    if (loadCallback.callback != null) {
                        loadCallback.callback.onDismissed();
                    }
                } else {
                    if (loadCallback.callback != null) {
                        loadCallback.callback.onRewarded();
                    }
                }
            }

            @Override
            public void onRewardedAdOpened() {
                Log.d("AD-AdmobUtil", "onRewardedAdOpened");
                // onLoaded signals that the ad has opened on screen, not merely that it finished
                // loading.
                loadCallback.callback.onLoaded();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("AD-AdmobUtil", "onUserEarnedReward: getType: " + rewardItem.getType() +
                        ", getAmount: " + rewardItem.getAmount());
                rewardEarned = true;
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Log.d("AD-AdmobUtil", "onRewardedAdFailedToShow: " + errorCode);
                if (loadCallback.callback != null) {
                    // Show failures reach onError with the same message text as load failures.
                    loadCallback.callback.onError("Video ad failed to load :" + errorCode);
                }
            }
        }
    }
}
