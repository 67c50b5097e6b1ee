/*
 * Supplies the debug flag: get and provideDebugFlag box the primitive that proxyProvideDebugFlag
 * reads from NetworkModule.isDebug, which returns false in the module shown. A primitive boolean
 * cannot be null, so no null check is made.
 */
package com.soldalin.intmpa.di;

import dagger.internal.Factory;

public final class DebugFlagFactory implements Factory<Boolean> {
  private final NetworkModule module;

  public DebugFlagFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideDebugFlag(module);
  }

  public static DebugFlagFactory create(NetworkModule module) {
    return new DebugFlagFactory(module);
  }

  public static Boolean provideDebugFlag(NetworkModule instance) {
    return proxyProvideDebugFlag(instance);
  }

  public static boolean proxyProvideDebugFlag(NetworkModule instance) {
    return instance.isDebug();
  }
}
