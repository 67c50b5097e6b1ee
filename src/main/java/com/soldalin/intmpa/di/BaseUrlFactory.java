/*
 * Supplies the base URL by asking the module each time get is called.
 */
package com.soldalin.intmpa.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Produces the API base URL from the module.
 */
public final class BaseUrlFactory implements Factory<String> {
  private final NetworkModule module;

  public BaseUrlFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    // A null from the module fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.getBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseUrlFactory create(NetworkModule module) {
    return new BaseUrlFactory(module);
  }
}
