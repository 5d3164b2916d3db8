/*
 * Dagger factory that builds a CollectPresenter, taking the activity from its provider at the
 * moment get is called.
 */
package com.vallalor.community.module.collect.presenter;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectPresenter_Factory implements Factory<CollectPresenter> {
  private final Provider<Activity> activityProvider;

  public CollectPresenter_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public CollectPresenter get() {
    // Each call constructs a new presenter; this factory keeps no instance.
    return new CollectPresenter(activityProvider.get());
  }

  public static CollectPresenter_Factory create(Provider<Activity> activityProvider) {
    return new CollectPresenter_Factory(activityProvider);
  }
}
