/*
 * Returns the Glide request manager for a context, cast to GlideRequests.
 */
package com.soldalin.intmpa.network.glide;

import android.content.Context;

public final class GlideHelper {
  public static GlideRequests with(Context context) {
    return (GlideRequests) com.bumptech.glide.Glide.with(context);
  }
}
