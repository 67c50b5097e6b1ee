/*
 * Sets the given ApiRepository as the presenter's dataSourceFactory dependency.
 */
package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

public final class PreviewPresentInjector {
  public static void injectRepository(PreviewPresent instance, ApiRepository repository) {
    instance.dataSourceFactory = repository;
  }
}
