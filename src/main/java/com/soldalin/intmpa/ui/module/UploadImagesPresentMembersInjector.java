package com.soldalin.intmpa.ui.module;

import app.manager.ApiRepository;

/**
 * Assigns the given repository to the presenter's dataManager field, which uploadImages uses to
 * fetch the upload token.
 */
public final class UploadImagesPresentMembersInjector {
  public static void injectDataManager(UploadImagesPresent instance, ApiRepository apiRepository) {
    instance.dataManager = apiRepository;
  }
}
