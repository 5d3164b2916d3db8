/*
 * Dagger component implementation for fragments, built from a FragmentModule and an AppComponent,
 * both required by the builder. FragmentModule extends ActivityModule and ContextModule, so one
 * module feeds the context, activity and fragment factories, each wrapped to yield one instance
 * per component. The HomeFragment inject method sets nothing on the fragment.
 */
package com.vallalor.community.mvp;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.vallalor.community.AppComponent;
import com.vallalor.community.module.base.fragment.HomeFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerFragmentComponent implements FragmentComponent {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private Provider<Fragment> fragmentProvider;

  private DaggerFragmentComponent(FragmentComponentBuilder builder) {
    initialize(builder);
  }

  public static FragmentComponentBuilder builder() {
    return new FragmentComponentBuilder();
  }

  private void initialize(final FragmentComponentBuilder builder) {

    // Context and Activity both resolve to the activity the fragment had when its FragmentModule
    // was constructed.
    this.contextProvider =
        DoubleCheck.provider(ContextModuleProvideContextFactory.create(builder.fragmentModule));

    this.activityProvider =
        DoubleCheck.provider(ActivityModuleProvideActivityFactory.create(builder.fragmentModule));

    this.fragmentProvider =
        DoubleCheck.provider(FragmentModuleProvideFragmentFactory.create(builder.fragmentModule));
  }

  @Override
  public void inject(HomeFragment fragment) {}

  public static final class FragmentComponentBuilder {
    private FragmentModule fragmentModule;

    private AppComponent appComponent;

    private FragmentComponentBuilder() {}

    public FragmentComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FragmentComponentBuilder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    /**
     * A missing module or AppComponent fails with an IllegalStateException; the setters reject
     * null values earlier.
     */
    public FragmentComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }
  }
}
