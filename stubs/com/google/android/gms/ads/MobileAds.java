/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt). Every load answers "no fill"
 * (error 3) unless a test's own call to setFillForTesting(true) makes it deliver. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static final int ERROR_CODE_NO_FILL = 3;
    private static boolean fill;
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    /** For tests only: whether loads deliver an ad (and a rewarded ad its reward). */
    public static void setFillForTesting(boolean deliver) {
        fill = deliver;
    }

    public static boolean hasFill() {
        return fill;
    }
}
