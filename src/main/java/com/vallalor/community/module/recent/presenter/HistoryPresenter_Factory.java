/*
 * Dagger factory that builds a HistoryPresenter, taking the activity from its provider at the
 * moment get is called.
 */
package com.vallalor.community.module.recent.presenter;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryPresenter_Factory implements Factory<HistoryPresenter> {
  private final Provider<Activity> activityProvider;

  public HistoryPresenter_Factory(Provider<Activity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public HistoryPresenter get() {
    // Each call constructs a new presenter; this factory keeps no instance.
    return new HistoryPresenter(activityProvider.get());
  }

  public static HistoryPresenter_Factory create(Provider<Activity> activityProvider) {
    return new HistoryPresenter_Factory(activityProvider);
  }
}
