package com.soldalin.intmpa.ui.module.mine;

import app.manager.ApiRepository;

import d.b_2;

@SuppressWarnings("unused")
public final class SettingPresentInjector implements b_2<SettingPresent> {
  /**
   * Writes the field directly, so repository must stay non-private.
   */
  @SuppressWarnings("all")
  public static void injectRepository(SettingPresent t, ApiRepository repository) {
    t.repository=repository;
  }
}
