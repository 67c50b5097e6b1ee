/*
 * Saves and restores the WXEntryActivity fields marked @State through an Android Bundle, so they
 * survive the activity being recreated. The three object fields go through custom bundlers, and
 * strings, long and boolean values use the helper's typed getters and setters. Each key is passed
 * to a helper built with this class's name as prefix.
 */
package com.soldalin.intmpa.wxapi;

import android.os.Bundle;

import app.util.ParcelableBundler;
import app.util.SerializableBundler;

import com.soldalin.intmpa.model.Album;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity$$Icepick<T extends com.soldalin.intmpa.wxapi.WXEntryActivity> extends Injector.Object<T> {
  /**
   * Parcelable bundlers handle the share builder and mini program, and a Serializable bundler
   * handles the album; these keys must match the names used with getWithBundler and
   * putWithBundler.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  static {
      BUNDLERS.put("mBuilder", new ParcelableBundler<ShareEntityBuilder>());
      BUNDLERS.put("miniProgram", new ParcelableBundler<MiniProgram>());
      BUNDLERS.put("album", new SerializableBundler<Album>());
  }

  private static final Injector.Helper H = new Injector.Helper("com.soldalin.intmpa.wxapi.WXEntryActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null state means there is nothing saved, so every field keeps its current value.
    if (state == null) {
      return;
    }
    target.mBuilder = (com.soldalin.socialshare.model.ShareEntityBuilder) H.getWithBundler(state, "mBuilder");
    target.platform = H.getString(state, "platform");
    target.extraStr = H.getString(state, "extraStr");
    target.extraData = H.getString(state, "extraData");
    target.miniProgram = (com.soldalin.socialshare.model.MiniProgram) H.getWithBundler(state, "miniProgram");
    target.closeDialogDelay = H.getLong(state, "closeDialogDelay");
    target.album = (com.soldalin.intmpa.model.Album) H.getWithBundler(state, "album");
    target.isLogin = H.getBoolean(state, "isLogin");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The superclass saves first here, while restore calls it last, after this class's fields are
    // set.
    super.save(target, state);
    H.putWithBundler(state, "mBuilder", target.mBuilder);
    H.putString(state, "platform", target.platform);
    H.putString(state, "extraStr", target.extraStr);
    H.putString(state, "extraData", target.extraData);
    H.putWithBundler(state, "miniProgram", target.miniProgram);
    H.putLong(state, "closeDialogDelay", target.closeDialogDelay);
    H.putWithBundler(state, "album", target.album);
    H.putBoolean(state, "isLogin", target.isLogin);
  }
}
