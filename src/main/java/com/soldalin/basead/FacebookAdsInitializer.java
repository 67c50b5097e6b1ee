/*
 * Starts the Facebook Audience Network SDK only if it reports not yet initialized. It turns on the
 * SDK debugger first when isDebug is true, and logs the init result message through this class as
 * the listener.
 */
package com.soldalin.basead;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

public class FacebookAdsInitializer implements AudienceNetworkAds.InitListener {

    public static void initFacebookAds(Context context, boolean isDebug) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            if (isDebug) {
                AdSettings.turnOnSDKDebugger(context);
            }
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new FacebookAdsInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Log.d("FBAudienceNetwork", result.getMessage());
    }
}
