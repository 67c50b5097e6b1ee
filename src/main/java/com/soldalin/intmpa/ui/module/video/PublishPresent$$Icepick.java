/*
 * Saves and restores the presenter's mergeVideoLocalPath through a Bundle, using a helper whose
 * keys carry this class's name as a prefix.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("all")
public class PublishPresent$$Icepick<T extends PublishPresent> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.intmpa.ui.module.video.PublishPresent$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle leaves the target as is, and the superclass restore is skipped too.
    if (state == null) return;
    target.mergeVideoLocalPath = H.getString(state, "mergeVideoLocalPath");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mergeVideoLocalPath", target.mergeVideoLocalPath);
  }

}
