/*
 * Dagger factory that reads the context from a ContextModule, which may be an ActivityModule or
 * FragmentModule since both extend it, and throws a NullPointerException if the module returns
 * null.
 */
package com.vallalor.community.mvp;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModuleProvideContextFactory implements Factory<Context> {

  private final ContextModule module;

  public ContextModuleProvideContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  public Context provideContext() {
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextModuleProvideContextFactory create(ContextModule module) {
    return new ContextModuleProvideContextFactory(module);
  }
}
