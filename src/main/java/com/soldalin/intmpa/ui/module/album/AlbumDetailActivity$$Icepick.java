/*
 * Saves and restores the activity's mAlbum field through a Bundle, using a helper that holds a
 * fixed key prefix and the bundler map in which ObjectBundler is registered for "mAlbum".
 */
package com.soldalin.intmpa.ui.module.album;

import android.os.Bundle;

import app.util.ObjectBundler;

import com.soldalin.intmpa.model.Album;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AlbumDetailActivity$$Icepick<T extends AlbumDetailActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.intmpa.ui.module.album.AlbumDetailActivity$$Icepick.", BUNDLERS);
  static {
    BUNDLERS.put("mAlbum", new ObjectBundler<>());
  }
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so mAlbum keeps whatever value it already has.
    if (state == null) {
      return;
    }
    target.mAlbum = (Album) H.getWithBundler(state, "mAlbum");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putWithBundler(state, "mAlbum", target.mAlbum);
  }
}
