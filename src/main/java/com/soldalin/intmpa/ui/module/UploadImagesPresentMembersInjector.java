package com.soldalin.intmpa.ui.module;

import app.manager.ApiRepository;

import d.b_2;

public final class UploadImagesPresentMembersInjector implements b_2<UploadImagesPresent> {
  public static void injectDataManager(UploadImagesPresent instance, ApiRepository apiRepository) {
    // Sets the repository used to fetch the upload token.
    instance.dataManager = apiRepository;
  }
}
