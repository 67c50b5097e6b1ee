/*
 * Forwards banner and rewarded-video requests to a Facebook or an AdMob manager, chosen by the
 * type string "facebook" or "admob"; any other string makes the call do nothing. One manager of
 * each kind is created per instance and reused, so state such as AdMob's cached loader lasts as
 * long as this object. show() tears down banner state in both managers, destroy() releases
 * rewarded ads, and pause() runs show() and then destroy().
 */
package com.soldalin.basead;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class BannerManager implements AdController {

    private FacebookAdManager facebookBanner;
    private AdmobAdManager admobBanner;

    public BannerManager() {
        facebookBanner = new FacebookAdManager();
        admobBanner = new AdmobAdManager();
    }

    /**
     * Both SDKs are started with the same context and debug flag.
     */
    public static void initSdks(Context context, boolean isDebug) {
        FacebookAdManager.initSdk(context, isDebug);
        AdmobAdManager.initSdk(context, isDebug);
    }

    @Override
    public void loadBanner(Activity container, RelativeLayout containerNative, String bannerId, String loadType, NativeAdCallback callback) {
        // For admob, loadBanner uses the cached loader and is skipped once an ad has been placed,
        // whereas showBanner builds a new loader on every call.
        if ("facebook".equals(loadType)) {
            facebookBanner.loadNativeBannerIfIdle(container, containerNative, bannerId, callback);
        } else if ("admob".equals(loadType)) {
            admobBanner.loadNativeBanner(container, containerNative, bannerId, callback);
        }
    }

    @Override
    public void showBanner(Activity activity, RelativeLayout containerNative, String bannerId, String loadType, NativeAdCallback callback) {
        if ("facebook".equals(loadType)) {
            facebookBanner.loadNativeBanner(activity, containerNative, bannerId, callback);
        } else if ("admob".equals(loadType)) {
            admobBanner.showNativeBanner(activity, containerNative, bannerId, callback);
        }
    }

    @Override
    public void show() {
        if (facebookBanner != null) {
            facebookBanner.release();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
    }

    @Override
    public void pause() {
        show();
        destroy();
    }

    @Override
    public void loadRewardedVideo(Activity activity, String videoAdId, String videoType, RewardedAdCallback videoCallback) {
        if (facebookBanner != null && "facebook".equals(videoType)) {
            facebookBanner.loadRewardedVideo(activity, videoAdId, videoCallback);
        } else if (admobBanner != null && "admob".equals(videoType)) {
            admobBanner.loadRewardedAd(activity, videoAdId, videoCallback);
        }
    }

    @Override
    public void destroy() {
        if (facebookBanner != null) {
            facebookBanner.destroyRewardedVideo();
        }
        if (admobBanner != null) {
            admobBanner.releaseRewardedAd();
        }
    }

}
