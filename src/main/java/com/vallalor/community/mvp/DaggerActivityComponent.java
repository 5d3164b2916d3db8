/*
 * Dagger component implementation built through ActivityComponentBuilder, which requires both an
 * ActivityModule and an AppComponent. initialize wires the providers once: context and activity
 * come from the same module, the API service comes from AppComponent, and the three presenters are
 * built from those. Each presenter provider is wrapped to create one instance per component;
 * because BaseActivity builds a new component for each activity, each activity gets its own
 * presenters. Only the main tab, history and collection inject methods set fields.
 */
package com.vallalor.community.mvp;

import android.app.Activity;
import android.content.Context;

import com.vallalor.common.api.ApiService;
import com.vallalor.community.AppComponent;
import com.vallalor.community.module.thirdvod.presenter.ThirdVodPresenter;
import com.vallalor.community.module.thirdvod.presenter.ThirdVodPresenter_Factory;
import com.vallalor.community.module.base.activity.LoginActivity;
import com.vallalor.community.module.base.activity.MainTabActivity;
import com.vallalor.community.module.base.activity.MainTabActivityInjector;
import com.vallalor.community.module.collect.activity.CollectionActivity;
import com.vallalor.community.module.collect.activity.CollectionActivityInjector;
import com.vallalor.community.module.collect.presenter.CollectPresenter;
import com.vallalor.community.module.collect.presenter.CollectPresenter_Factory;
import com.vallalor.community.module.recent.presenter.HistoryPresenter;
import com.vallalor.community.module.recent.presenter.HistoryPresenter_Factory;
import com.vallalor.community.module.recent.activity.HistoryActivity;
import com.vallalor.community.module.recent.activity.HistoryActivityInjector;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;
import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;
import com.vallalor.community.module.vod.activity.VideoHomeActivity;
import com.vallalor.community.module.vod.activity.VideoSearchActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerActivityComponent implements ActivityComponent {
  private Provider<Context> contextProvider;

  private Provider<Activity> activityProvider;

  private com.vallalor.community.mvp.DaggerActivityComponent.ApiProvider apiProvider;

  private Provider<ThirdVodPresenter> thirdVodPresenterProvider;

  private Provider<CollectPresenter> collectionProvider;

  private Provider<HistoryPresenter> historyProvider;

  private DaggerActivityComponent(ActivityComponentBuilder builder) {
    initialize(builder);
  }

  public static ActivityComponentBuilder builder() {
    return new ActivityComponentBuilder();
  }

  private void initialize(final ActivityComponentBuilder builder) {

    // ActivityModule extends ContextModule, so the same module feeds the context factory; context
    // and activity are the one object passed to the module.
    this.contextProvider =
        DoubleCheck.provider(ContextModuleProvideContextFactory.create(builder.activityModule));

    this.activityProvider =
        DoubleCheck.provider(ActivityModuleProvideActivityFactory.create(builder.activityModule));

    // Unlike the other providers this one is not cached, so each get asks AppComponent for the API
    // service again.
    this.apiProvider =
        new com.vallalor.community.mvp.DaggerActivityComponent.ApiProvider(builder.appComponent);

    // ThirdVodPresenter receives the context and API providers; the scoped wrapper creates it on
    // the first get and reuses it after that.
    this.thirdVodPresenterProvider =
        DoubleCheck.provider(ThirdVodPresenter_Factory.create(contextProvider, apiProvider));

    // Collection and history presenters are built from the activity provider only.
    this.collectionProvider =
        DoubleCheck.provider(CollectPresenter_Factory.create(activityProvider));

    this.historyProvider =
        DoubleCheck.provider(HistoryPresenter_Factory.create(activityProvider));
  }

  private MainTabActivity injectMainTab(MainTabActivity instance) {
    // get creates the presenter on the first injection and returns the same one on any later
    // injection through this component.
    MainTabActivityInjector.injectThirdVodPresenter(instance, thirdVodPresenterProvider.get());
    return instance;
  }

  private CollectionActivity injectCollection(CollectionActivity instance) {
    CollectionActivityInjector.injectPresenter(instance, collectionProvider.get());
    return instance;
  }

  private HistoryActivity injectHistory(HistoryActivity instance) {
    HistoryActivityInjector.injectPresenter(instance, historyProvider.get());
    return instance;
  }

  /**
   * This and the other empty overloads set nothing on the activity.
   */
  @Override
  public void inject(LoginActivity activity) {}

  @Override
  public void inject(MainTabActivity activity) {
    injectMainTab(activity);
  }

  @Override
  public void inject(HistoryActivity activity) {
    injectHistory(activity);
  }

  @Override
  public void inject(CollectionActivity activity) {
    injectCollection(activity);
  }

  @Override
  public void inject(MovieInfoActivity activity) {}

  @Override
  public void inject(VideoSearchActivity activity) {}

  @Override
  public void inject(TvSeriesInfoActivity activity) {}

  @Override
  public void inject(VideoHomeActivity activity) {}

  @Override
  public void inject(BaseActivity activity) {}

  public static final class ActivityComponentBuilder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private ActivityComponentBuilder() {}

    /**
     * build fails with an IllegalStateException naming the missing dependency if either setter was
     * not called; the setters themselves reject null with a NullPointerException.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public ActivityComponentBuilder activityModule(ActivityModule activityModule) {
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public ActivityComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  private static class ApiProvider implements Provider<ApiService> {
    private final AppComponent appComponent;

    ApiProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiService get() {
      // A null from getApi fails here with a NullPointerException rather than reaching a
      // presenter.
      return Preconditions.checkNotNull(
          appComponent.getApi(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
