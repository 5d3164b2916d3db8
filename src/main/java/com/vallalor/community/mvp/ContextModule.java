/*
 * Dagger module supplying the context it was built with, cached once per component under the
 * activity scope.
 */
package com.vallalor.community.mvp;

import android.content.Context;

import com.vallalor.lib.di.annotation.ActivityScoped;

import dagger.Module;
import dagger.Provides;

@Module
public class ContextModule {

    private final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }

    @ActivityScoped
    @Provides
    Context provideContext() {
        return context;
    }
}
