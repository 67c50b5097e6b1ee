/*
 * Supplies ApiService instances for the component: get passes the module and the client provider
 * to provideApiService, which takes one ApiClient from the provider and hands it to
 * proxyProvideApiService. That method asks NetworkModule.provideApiService for the service and
 * rejects a null result. Nothing is cached here; DaggerAppComponent wraps this factory in
 * DoubleCheck to keep a single instance.
 */
package com.soldalin.intmpa.di;

import app.network.ApiClient;
import app.network.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<ApiClient> retrofitProvider;

  public ApiServiceFactory(NetworkModule module, Provider<ApiClient> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, retrofitProvider);
  }

  public static ApiServiceFactory create(
      NetworkModule module, Provider<ApiClient> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  public static ApiService provideApiService(
      NetworkModule instance, Provider<ApiClient> retrofitProvider) {
    return proxyProvideApiService(instance, retrofitProvider.get());
  }

  public static ApiService proxyProvideApiService(
      NetworkModule instance, ApiClient retrofit) {
    ApiService apiService = instance.provideApiService(retrofit);
    Preconditions.checkNotNull(apiService, "Cannot return null from a non-@Nullable @Provides method");
    return apiService;
  }
}
