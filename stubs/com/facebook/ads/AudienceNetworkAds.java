/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt). It initialises, and every
 * load answers "no fill" unless a test's own call to setFillForTesting(true) makes it deliver. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;
    private static boolean fill;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** For tests only: whether loads deliver an ad (and a rewarded video its reward). */
    public static void setFillForTesting(boolean deliver) {
        fill = deliver;
    }

    static boolean hasFill() {
        return fill;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        public String getMessage() {
            return "Audience Network stand-in initialised";
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            initialized = true;
            if (listener != null) {
                listener.onInitialized(new InitResult());
            }
        }
    }
}
