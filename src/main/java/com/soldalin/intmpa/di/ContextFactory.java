/*
 * Supplies the application Context: get goes through provideContext to provideContextNonNull,
 * which asks AppModule for the context and rejects null. A module built from an unset Application
 * fails earlier, when AppModule.provideContext dereferences it.
 */
package com.soldalin.intmpa.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return provideContextNonNull(instance);
  }

  public static Context provideContextNonNull(AppModule instance) {
    Context context = instance.provideContext();
    Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
    return context;
  }
}
