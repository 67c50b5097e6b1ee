/*
 * Supplies the Retrofit converter factory: get and provideConverterFactory both end in
 * proxyProvideConverterFactory, which asks NetworkModule for it and rejects null. The module calls
 * ResponseConverterFactory.create() on each request; DaggerAppComponent wraps this factory in
 * DoubleCheck, so the component keeps only the first result.
 */
package com.soldalin.intmpa.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

public final class ConverterFactoryFactory implements Factory<Converter.Factory> {
  private final NetworkModule module;

  public ConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module);
  }

  public static ConverterFactoryFactory create(NetworkModule module) {
    return new ConverterFactoryFactory(module);
  }

  public static Converter.Factory provideConverterFactory(NetworkModule instance) {
    return proxyProvideConverterFactory(instance);
  }

  public static Converter.Factory proxyProvideConverterFactory(NetworkModule instance) {
    Converter.Factory converterFactory = instance.provideConverterFactory();
    Preconditions.checkNotNull(converterFactory, "Cannot return null from a non-@Nullable @Provides method");
    return converterFactory;
  }
}
