/*
 * Saves and restores MainPresent's isCheckVersion flag in a Bundle, under a key prefixed with this
 * class's name, and chains to the parent injector.
 */
package com.soldalin.intmpa.ui.module;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainPresent$$Icepick<T extends MainPresent> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.intmpa.ui.module.MainPresent$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle leaves the presenter's current value untouched and skips the parent restore as
    // well.
    if (state == null) {
      return;
    }
    target.isCheckVersion = H.getBoolean(state, "isCheckVersion");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isCheckVersion", target.isCheckVersion);
  }
}
