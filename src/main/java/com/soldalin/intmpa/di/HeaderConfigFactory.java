/*
 * Supplies the provider of request header settings: get goes through provideHeaderConfig to
 * proxyProvideHeaderConfig, which asks NetworkModule for it and rejects null. The value is a
 * HeaderConfigProvider, not a HeaderConfig; each createHeaderConfig call on it builds a new
 * configuration.
 */
package com.soldalin.intmpa.di;

import app.network.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HeaderConfigFactory implements Factory<ApiClient.HeaderConfigProvider> {
  private final NetworkModule module;

  public HeaderConfigFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ApiClient.HeaderConfigProvider get() {
    return provideHeaderConfig(module);
  }

  public static HeaderConfigFactory create(NetworkModule module) {
    return new HeaderConfigFactory(module);
  }

  public static ApiClient.HeaderConfigProvider provideHeaderConfig(NetworkModule instance) {
    return proxyProvideHeaderConfig(instance);
  }

  public static ApiClient.HeaderConfigProvider proxyProvideHeaderConfig(NetworkModule instance) {
    ApiClient.HeaderConfigProvider headerConfig = instance.provideHeaderConfig();
    Preconditions.checkNotNull(headerConfig, "Cannot return null from a non-@Nullable @Provides method");
    return headerConfig;
  }
}
