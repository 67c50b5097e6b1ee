/*
 * Saves PublishActivity.cropFile into a Bundle under the key "cropFile" and restores it from
 * there, so onActivityResult can still read the crop target after the activity is recreated.
 * restore exits on a null state without calling super.restore; save calls super first and then
 * writes the field.
 */
package com.soldalin.intmpa.ui.module.video;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PublishActivity$$Icepick<T extends com.soldalin.intmpa.ui.module.video.PublishActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.soldalin.intmpa.ui.module.video.PublishActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.cropFile = (File) H.getSerializable(state, "cropFile");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "cropFile", target.cropFile);
  }
}
