/*
 * Assigns an ApiRepository to SettingPresent's package-private repository field from outside the
 * class.
 */
package com.soldalin.intmpa.ui.module.mine;

import app.manager.ApiRepository;

@SuppressWarnings("unused")
public final class SettingPresentInjector {
  @SuppressWarnings("all")
  public static void injectRepository(SettingPresent t, ApiRepository repository) {
    t.repository=repository;
  }
}
