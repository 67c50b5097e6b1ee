/*
 * Assigns the given repository to the presenter's versionRepository field, which checkVersion
 * reads.
 */
package com.soldalin.intmpa.ui.module;

import app.manager.ApiRepository;

public final class MainPresentMembersInjector {
  public static void injectDataManager(MainPresent instance, ApiRepository apiRepository) {
    instance.versionRepository = apiRepository;
  }
}
