/*
 * Writes the given ApiRepository directly into HomePresent's package-private repository field.
 */
package com.soldalin.intmpa.ui.module.home;

import app.manager.ApiRepository;

public final class HomePresentInjector {
  public static void injectRepository(HomePresent instance, ApiRepository repository) {
    instance.repository = repository;
  }
}
