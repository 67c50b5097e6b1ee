/*
 * Supplies the cache directory File: get hands the context provider to provideCacheDir, which
 * resolves one Context and passes it to proxyProvideCacheDir. That method calls
 * NetworkModule.provideCacheDir and rejects a null result. The shown NetworkModule ignores the
 * context and returns FileUtils.getRootDir(), so a null root directory makes get fail here.
 */
package com.soldalin.intmpa.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class CacheDirFactory implements Factory<File> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public CacheDirFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return provideCacheDir(module, contextProvider);
  }

  public static CacheDirFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new CacheDirFactory(module, contextProvider);
  }

  public static File provideCacheDir(NetworkModule instance, Provider<Context> contextProvider) {
    return proxyProvideCacheDir(instance, contextProvider.get());
  }

  public static File proxyProvideCacheDir(NetworkModule instance, Context context) {
    File cacheDir = instance.provideCacheDir(context);
    Preconditions.checkNotNull(cacheDir, "Cannot return null from a non-@Nullable @Provides method");
    return cacheDir;
  }
}
