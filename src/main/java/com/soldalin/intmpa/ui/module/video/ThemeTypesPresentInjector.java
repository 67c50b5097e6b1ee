package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

public final class ThemeTypesPresentInjector {
  public static void injectRepository(ThemeTypesPresent instance, ApiRepository repository) {
    // Writes the ApiRepository into the presenter's api field, which loadThemeTypes uses.
    instance.api = repository;
  }
}
