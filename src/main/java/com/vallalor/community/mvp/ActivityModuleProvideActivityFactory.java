/*
 * Dagger factory that returns the activity from ActivityModule and throws a NullPointerException
 * if the module returns null, since the provider method is not marked nullable. Both generated
 * components wrap it so it is asked once per component.
 */
package com.vallalor.community.mvp;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModuleProvideActivityFactory implements Factory<Activity> {

  private final ActivityModule module;

  public ActivityModuleProvideActivityFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity();
  }

  public Activity provideActivity() {
    return Preconditions.checkNotNull(
        module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityModuleProvideActivityFactory create(ActivityModule module) {
    return new ActivityModuleProvideActivityFactory(module);
  }
}
