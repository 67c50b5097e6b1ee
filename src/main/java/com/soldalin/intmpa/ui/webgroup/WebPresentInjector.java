/*
 * Sets a WebPresent's service field to the given repository.
 */
package com.soldalin.intmpa.ui.webgroup;

import app.manager.ApiRepository;

public final class WebPresentInjector
{
  public static void injectPresent(WebPresent instance, ApiRepository service) {
    instance.service = service;
  }
}
