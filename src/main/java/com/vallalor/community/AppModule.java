/*
 * Dagger module that keeps the application given to its constructor and provides that same
 * instance as a singleton.
 */
package com.vallalor.community;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private CommunityApplication application;

    AppModule(CommunityApplication app) {
        this.application = app;
    }

    @Provides
    @Singleton
    CommunityApplication provideApplication() {
        return application;
    }
}
