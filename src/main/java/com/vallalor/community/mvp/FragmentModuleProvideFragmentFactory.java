/*
 * Dagger factory that returns the fragment held by a FragmentModule and throws a
 * NullPointerException if it is null; DaggerFragmentComponent wraps it so each component supplies
 * a single fragment instance.
 */
package com.vallalor.community.mvp;

import android.support.v4.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentModuleProvideFragmentFactory implements Factory<Fragment> {

  private final FragmentModule module;

  public FragmentModuleProvideFragmentFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Fragment get() {
    return provideFragment();
  }

  public Fragment provideFragment() {
    return Preconditions.checkNotNull(
        module.provideFragment(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FragmentModuleProvideFragmentFactory create(FragmentModule module) {
    return new FragmentModuleProvideFragmentFactory(module);
  }
}
