/*
 * Sets the given ApiRepository as ThemePresent's templateRepo dependency.
 */
package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

public final class ThemePresentInjector {
  public static void injectRepository(ThemePresent instance, ApiRepository repository) {
    instance.templateRepo = repository;
  }
}
