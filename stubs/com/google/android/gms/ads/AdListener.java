/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): load events. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
