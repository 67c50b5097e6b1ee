/*
 * Reports a native banner's load outcome; onAdLoaded passes a height.
 */
package com.soldalin.basead;

public interface NativeAdCallback {

   void onAdLoaded(int adHeight);

   void onAdFailed();
}
