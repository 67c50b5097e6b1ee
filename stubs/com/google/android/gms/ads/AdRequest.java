/* Plain stand-in for Google Mobile Ads (an ad service, not rebuilt): an ad request. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
