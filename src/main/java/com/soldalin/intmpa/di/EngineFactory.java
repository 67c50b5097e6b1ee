/*
 * Builds an ApiClient by resolving the five providers and passing their values to the module's
 * provideApiClient.
 */
package com.soldalin.intmpa.di;

import app.network.ApiClient;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

/**
 * Produces the ApiClient from the base URL, cache dir, debug flag, converter and header bindings.
 */
public final class EngineFactory implements Factory<ApiClient> {
  private final NetworkModule module;
  private final Provider<String> baseUrlProvider;
  /**
   * Each provider is resolved only inside get, not at construction, so the bindings are looked up
   * lazily.
   */
  private final Provider<File> cacheDirProvider;
  private final Provider<Boolean> debugProvider;
  private final Provider<Converter.Factory> converterProvider;
  private final Provider<ApiClient.HeaderConfigProvider> headerProvider;

  public EngineFactory(NetworkModule module, Provider<String> baseUrlProvider, Provider<File> cacheDirProvider,
      Provider<Boolean> debugProvider, Provider<Converter.Factory> converterProvider,
      Provider<ApiClient.HeaderConfigProvider> headerProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.debugProvider = debugProvider;
    this.converterProvider = converterProvider;
    this.headerProvider = headerProvider;
  }

  @Override
  public ApiClient get() {
    // Every call resolves all five providers in argument order and asks the module again; a fresh
    // client or the same one depends on the module and the providers. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideApiClient(baseUrlProvider.get(), cacheDirProvider.get(),
        debugProvider.get(), converterProvider.get(), headerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that takes the same arguments as the constructor.
   */
  public static EngineFactory create(NetworkModule module, Provider<String> baseUrlProvider,
      Provider<File> cacheDirProvider, Provider<Boolean> debugProvider,
      Provider<Converter.Factory> converterProvider, Provider<ApiClient.HeaderConfigProvider> headerProvider) {
    return new EngineFactory(module, baseUrlProvider, cacheDirProvider, debugProvider, converterProvider, headerProvider);
  }
}
