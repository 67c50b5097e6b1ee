/*
 * Subclasses AppGlideModule without overrides, keeping all of the base module's defaults.
 */
package com.soldalin.intmpa.network.glide;

public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {}
