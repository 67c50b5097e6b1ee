/*
 * Writes the given ApiRepository directly into VersionPresent's package-private repository field.
 */
package com.soldalin.intmpa.ui.module.home;

import app.manager.ApiRepository;

public final class VersionPresentInjector {
  public static void injectRepository(VersionPresent instance, ApiRepository repository) {
    instance.repository = repository;
  }
}
