/*
 * Saves and restores the activity's galleryConfig field through a Bundle with Icepick, using a
 * Serializable bundler under a key prefixed by this class name.
 */
package com.soldalin.intmpa.ui.module.album.gallery;

import android.os.Bundle;

import app.util.SerializableBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GalleryPickActivity$$Icepick<T extends GalleryPickActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H;
  static {
    BUNDLERS.put("galleryConfig", new SerializableBundler<Object>());
    H = new Injector.Helper("com.soldalin.intmpa.ui.module.album.gallery.GalleryPickActivity$$Icepick.", BUNDLERS);
  }

  @Override public void restore(T target, Bundle state) {
    // A null state means there is nothing to restore, so the field keeps its current value.
    if (state == null) return;
    target.galleryConfig = H.getWithBundler(state, "galleryConfig");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // Superclass state is written first, then this class's field.
    H.putWithBundler(state, "galleryConfig", target.galleryConfig);
  }
}
