/*
 * Sets the given ApiRepository as ThemeDetailPresent's templateRepo dependency.
 */
package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

public final class ThemeDetailPresentInjector {
  public static void injectRepository(ThemeDetailPresent instance, ApiRepository repository) {
    instance.templateRepo = repository;
  }
}
