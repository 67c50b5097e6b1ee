/*
 * Sets the given ApiRepository as the presenter's uploadService dependency.
 */
package com.soldalin.intmpa.ui.module.video;

import app.manager.ApiRepository;

public final class PublishPresentInjector {
  public static void injectRepository(PublishPresent instance, ApiRepository repository) {
    instance.uploadService = repository;
  }
}
