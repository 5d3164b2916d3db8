/*
 * Dagger component for activity-scoped injection, built on AppComponent and ActivityModule and
 * listing the activity types that can be injected. DaggerActivityComponent decides which overloads
 * set fields: only the main tab, history and collection screens receive presenters.
 */
package com.vallalor.community.mvp;

import com.vallalor.community.AppComponent;
import com.vallalor.community.module.base.activity.LoginActivity;
import com.vallalor.community.module.base.activity.MainTabActivity;
import com.vallalor.community.module.collect.activity.CollectionActivity;
import com.vallalor.community.module.recent.activity.HistoryActivity;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;
import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;
import com.vallalor.community.module.vod.activity.VideoHomeActivity;
import com.vallalor.community.module.vod.activity.VideoSearchActivity;
import com.vallalor.lib.di.annotation.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class},modules = {ActivityModule.class})
public interface ActivityComponent {
    // Overloads are chosen by static type, so an activity must pass itself as its own type to
    // reach its matching method.
    void inject(BaseActivity activity);
    void inject(LoginActivity activity);
    void inject(MainTabActivity activity);
    void inject(HistoryActivity activity);
    void inject(CollectionActivity activity);
    void inject(VideoHomeActivity activity);
    void inject(MovieInfoActivity activity);
    void inject(VideoSearchActivity activity);
    void inject(TvSeriesInfoActivity activity);
}
