/*
 * Sets WXEntryPresent's injected ApiRepository field directly for dependency injection.
 */
package com.soldalin.intmpa.wxapi;

import app.manager.ApiRepository;

public final class WXEntryPresentInjector {
  public static void injectUploadService(WXEntryPresent instance, ApiRepository uploadService) {
    instance.uploadService = uploadService;
  }
}
