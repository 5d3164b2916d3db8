/*
 * Dagger module that provides the given activity both as Activity and, through ContextModule, as
 * Context, each once per component.
 */
package com.vallalor.community.mvp;

import android.app.Activity;

import com.vallalor.lib.di.annotation.ActivityScoped;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule extends ContextModule{

    private final Activity activity;

    public ActivityModule(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @ActivityScoped
    @Provides
    Activity provideActivity() {
        return activity;
    }
}
