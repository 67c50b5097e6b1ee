/* Plain stand-in for Meta Audience Network (an ad service, not rebuilt): native ad events. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
