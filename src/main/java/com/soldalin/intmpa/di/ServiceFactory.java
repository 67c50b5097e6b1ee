/*
 * Builds an ApiRepository by resolving the ApiService provider and passing the service to the
 * module's provideRepository.
 */
package com.soldalin.intmpa.di;

import app.manager.ApiRepository;
import app.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the ApiRepository from the ApiService binding.
 */
public final class ServiceFactory implements Factory<ApiRepository> {
  private final NetworkModule module;
  private final Provider<ApiService> apiServiceProvider;

  public ServiceFactory(NetworkModule module, Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ApiRepository get() {
    // The service is resolved on every call, and a null repository throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(module.provideRepository(apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceFactory create(NetworkModule module, Provider<ApiService> apiServiceProvider) {
    return new ServiceFactory(module, apiServiceProvider);
  }
}
