package com.vallalor.community.module.thirdvod.presenter;

import android.content.Context;

import com.vallalor.common.api.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ThirdVodPresenter from the Context and ApiService the providers
 * currently supply; this factory keeps no instance of its own.
 */
public final class ThirdVodPresenter_Factory implements Factory<ThirdVodPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  public ThirdVodPresenter_Factory(Provider<Context> contextProvider, Provider<ApiService> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public ThirdVodPresenter get() {
    return new ThirdVodPresenter(contextProvider.get(), apiProvider.get());
  }

  public static ThirdVodPresenter_Factory create(Provider<Context> contextProvider, Provider<ApiService> apiProvider) {
    return new ThirdVodPresenter_Factory(contextProvider, apiProvider);
  }
}
