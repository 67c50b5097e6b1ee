/*
 * Loads native banner ads from the Facebook ads SDK into a caller-supplied RelativeLayout, and
 * loads rewarded videos that are shown as soon as they arrive, reporting outcomes through
 * NativeAdCallback and RewardedAdCallback. The current native ad, its container and the current
 * rewarded ad live in fields that each new load replaces, and banner listeners compare against
 * these fields so results from a replaced ad are dropped. The nativeAdShown flag gates
 * loadNativeBannerIfIdle between a successful bind and the logged impression. release tears down
 * the banner side; destroyRewardedVideo handles the rewarded side.
 */
package com.soldalin.basead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdManager {

    /**
     * Layout the current banner is drawn into; set by each banner load and nulled by release,
     * after which late onAdLoaded callbacks return without drawing.
     */
    private RelativeLayout container;
    private AdView adView;
    /**
     * The native ad expected to render; onAdLoaded is ignored for any other instance.
     */
    private NativeBannerAd nativeBannerAd;
    private RewardedVideoAd rewardedVideoAd;
    private Handler handler;
    private Runnable pendingTask;

    /**
     * 初始化 SDK
     */
    public static void initSdk(Context context, boolean isDebug) {
        // Debug mode is applied to AdSettings before the initializer runs, and the same flag is
        // passed on to it.
        if (isDebug) {
            AdSettings.setDebugBuild(true);
        }
        FacebookAdsInitializer.initFacebookAds(context, isDebug);
    }

    /**
     * Set true after a banner from the idle path is bound, reset on load error, on impression
     * logging and by release; loadNativeBanner never reads or changes it.
     */
    boolean nativeAdShown = false;

    /**
     * Prepares but does not start a banner load: records and shows the container, makes a new ad
     * current and attaches a listener that also maintains nativeAdShown; the caller must call
     * loadAd.
     */
    private NativeBannerAd createNativeBannerAd(Activity activity, RelativeLayout containerView, String placementId, NativeAdCallback callback) {
        Log.d("AD-FBUtil", "initNativeBannerAd id: " + placementId);
        container = containerView;
        container.setVisibility(View.VISIBLE);
        nativeBannerAd = new NativeBannerAd(activity, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("AD-FBUtil", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("AD-FBUtil", "Native ad failed to load: " + adError.getErrorCode() + ", msg: " + adError.getErrorMessage());
                nativeAdShown = false;
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("AD-FBUtil", "Native ad is loaded and ready to be displayed!");
                // Race condition, load() called again before last ad was displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // release nulls container, so a load finishing after release draws nothing and
                // reports nothing.
                if (container == null) {
                    return;
                }
                // A container hidden by the caller also skips drawing and the callback, leaving
                // nativeAdShown false.
                if (container.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                NativeAdLayout adView;
                LinearLayout adUnit;
                // The first bind inflates the outer layout and the unit with attachToRoot false
                // and adds them itself; later binds reuse child 0 and its child 0, so the
                // container must hold a NativeAdLayout wrapping a LinearLayout at index 0 or the
                // casts fail.
                if (containerView.getChildCount() == 0) {
                    adView = (NativeAdLayout) LayoutInflater.from(activity).inflate(
                            LayoutRes.native_banner_ad_parent_fb,
                            containerView, false);
                    containerView.addView(adView);

                    // Inflate the content view
                    adUnit = (LinearLayout) LayoutInflater.from(activity).inflate(
                            LayoutRes.native_banner_ad_unit,
                            adView, false);
                    adView.addView(adUnit);
                } else {
                    adView = (NativeAdLayout) containerView.getChildAt(0);
                    adUnit = (LinearLayout) adView.getChildAt(0);
                }

                bindNativeAdViews(activity, nativeBannerAd, adView, adUnit);

                // 显示广告
                callback.onAdLoaded(220);
                // Blocks further idle loads until onLoggingImpression resets it, so the idle path
                // refreshes the banner only after an impression is logged or an error occurs.
                nativeAdShown = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("AD-FBUtil", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("AD-FBUtil", "Native ad impression logged!");
                nativeAdShown = false;
            }
        };

        nativeBannerAd.setAdListener(nativeAdListener);
        nativeAdShown = false;
        return nativeBannerAd;
    }

    /**
     * Returns at once while a bound banner has not yet logged an impression; otherwise builds a
     * fresh ad with createNativeBannerAd and starts its load.
     */
    public void loadNativeBannerIfIdle(Activity activity, RelativeLayout containerView, String placementId, NativeAdCallback callback) {
        if (nativeAdShown) {
            return;
        }
        NativeBannerAd nativeBanner = createNativeBannerAd(activity, containerView, placementId, callback);
        nativeBanner.loadAd();
    }

    /**
     * Destroys and clears the held rewarded ad; with none held it does nothing.
     */
    public void destroyRewardedVideo() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Unconditional variant: destroys any previous native ad before replacing it and always starts
     * a load, without consulting nativeAdShown. Its listener draws with the same checks and
     * inflate-or-reuse rule as the idle path.
     */
    public void loadNativeBanner(Activity activity, RelativeLayout containerView, String placementId, NativeAdCallback callback) {
        Log.d("AD-FBUtil", "initNativeBannerAd id: " + placementId);
        container = containerView;
        container.setVisibility(View.VISIBLE);
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        nativeBannerAd = new NativeBannerAd(activity, placementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("AD-FBUtil", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("AD-FBUtil", "Native ad failed to load: " + adError.getErrorCode() + ", msg: " + adError.getErrorMessage());
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("AD-FBUtil", "Native ad is loaded and ready to be displayed!");
                // Race condition, load() called again before last ad was displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                if (container == null) {
                    return;
                }
                if (container.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                NativeAdLayout adView;
                LinearLayout adUnit;
                if (containerView.getChildCount() == 0) {
                    adView = (NativeAdLayout) LayoutInflater.from(activity).inflate(
                            LayoutRes.native_banner_ad_parent_fb,
                            containerView, false);
                    containerView.addView(adView);

                    // Inflate the content view
                    adUnit = (LinearLayout) LayoutInflater.from(activity).inflate(
                            LayoutRes.native_banner_ad_unit,
                            adView, false);
                    adView.addView(adUnit);
                } else {
                    adView = (NativeAdLayout) containerView.getChildAt(0);
                    adUnit = (LinearLayout) adView.getChildAt(0);
                }

                bindNativeAdViews(activity, nativeBannerAd, adView, adUnit);

                // 显示广告
                callback.onAdLoaded(220);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("AD-FBUtil", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("AD-FBUtil", "Native ad impression logged!");
            }
        };

        // Request an ad
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    /**
     * Unregisters earlier registrations so a reused layout is not tied to a previous ad, swaps in
     * a fresh AdOptionsView, fills the texts, and registers only the title and call-to-action
     * button as clickable, with the icon view passed separately. Each looked-up id must exist in
     * the unit layout with the expected view type, or a null view is dereferenced or a cast fails.
     */
    private void bindNativeAdViews(Activity activity, NativeBannerAd ad, NativeAdLayout adView, LinearLayout adUnit) {
        ad.unregisterView();

        // Replace any existing ad choices view.
        RelativeLayout adChoicesContainer =
                adUnit.findViewById(ResourceIds.ad_choices_container);

        // Create the AdOptionsView
        AdOptionsView adOptionsView = new AdOptionsView(
                activity, ad,
                adView);
        // Clearing before adding keeps exactly one options view when the same unit is bound again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView adTitle = adUnit.findViewById(ResourceIds.native_ad_title);
        TextView adSocialContext = adUnit.findViewById(
                ResourceIds.native_ad_social_context);
        TextView sponsoredLabel = adUnit.findViewById(
                ResourceIds.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adUnit.findViewById(ResourceIds.native_icon_view);
        Button nativeAdCallToAction = adUnit.findViewById(
                ResourceIds.native_ad_call_to_action);

        // Set text.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift between
        // ads with and without a call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // Set title, social context and sponsored label.
        adTitle.setText(ad.getAdvertiserName());
        adSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                adUnit,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * 加载激励视频广告
     */
    public void loadRewardedVideo(Activity activity, String placementId, RewardedAdCallback callback) {
        Log.d("AD-FBUtil", "initVideo id: " + placementId);
        // Only one rewarded ad is held at a time; the earlier one is destroyed before the field is
        // replaced.
        destroyRewardedVideo();
        // The final local lets the listener show exactly the ad it was attached to, even if the
        // field is replaced by a later load.
        final RewardedVideoAd videoAd = new RewardedVideoAd(activity, placementId);
        rewardedVideoAd = videoAd;
        RewardedVideoAdListener listener = new RewardedVideoAdListener() {
            // Per-load state: finished makes the close result fire at most once and suppresses it
            // after an error; rewardEarned records that the video ran to completion.
            boolean finished = false;
            boolean rewardEarned = false;

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("AD-FBUtil", "video error: " + error.getErrorCode() + ", errorMsg: " + error.getErrorMessage());
                callback.onError(error.getErrorMessage());
                finished = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("AD-FBUtil", "Rewarded video ad is loaded and ready to be displayed!");
                callback.onLoaded();
                // The ad is shown right after onLoaded is reported; there is no separate show step
                // for callers.
                if (videoAd.isAdLoaded()) {
                    videoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("AD-FBUtil", "Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("AD-FBUtil", "Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("AD-FBUtil", "Rewarded video completed!");
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d("AD-FBUtil", "Rewarded video ad closed!");
                // Example: completed then closed gives onRewarded; closed before completion gives
                // onDismissed; an error followed by a close gives only onError.
                if (!finished) {
                    if (rewardEarned) {
                        callback.onRewarded();
                    } else {
                        callback.onDismissed();
                    }
                }
                finished = true;
            }
        };

        rewardedVideoAd.setAdListener(listener);
        rewardedVideoAd.loadAd();
    }

    // ===== 生命周期管理 =====
    public void release() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // Nulling the current native ad makes any pending onAdLoaded fail its identity check; the
        // rewarded ad is left for destroyRewardedVideo.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        // Emptying the container makes the next bind inflate fresh views, and setting it GONE
        // hides it until a load shows it again.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container = null;
        }
        // Resetting the gate lets the next loadNativeBannerIfIdle proceed.
        nativeAdShown = false;

        if (handler != null) {
            handler.removeCallbacks(pendingTask);
            handler = null;
        }
    }
}
