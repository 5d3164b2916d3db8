/*
 * Dagger implementation of AppComponent. Its Builder gathers the two modules, creating a default
 * ApiModule and requiring an AppModule, and build passes them to initialize. The application
 * provider is wrapped in DoubleCheck so that one instance is created and reused. getApi is not
 * scoped and asks ApiModule again on every call.
 */
package com.vallalor.community;

import com.vallalor.common.api.ApiService;
import com.vallalor.community.di.ApiFactory;
import com.vallalor.community.di.ApiModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    private ApiModule apiModule;
    private Provider<CommunityApplication> applicationProvider;

    public static Builder builder() {
        return new Builder();
    }

    private DaggerAppComponent(Builder builder) {
        this.initialize(builder);
    }

    private void initialize(Builder builder) {
        this.apiModule = builder.apiModule;
        // DoubleCheck memoizes the factory, so the first instance it gets is returned on every
        // later get.
        this.applicationProvider = DoubleCheck.provider(CommunityApplicationFactory.create(builder.appModule));
    }

    @Override
    public ApiService getApi() {
        // Calls provideApi on each request, so each caller gets a fresh result from the module.
        return ApiFactory.proxyProvideApi(this.apiModule);
    }

    public static final class Builder {
        private ApiModule apiModule;
        private AppModule appModule;

        public AppComponent build() {
            if (this.apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (this.appModule == null) {
                // No default is possible here, because AppModule needs the application instance
                // passed to its constructor.
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        private Builder() {
        }

        public Builder setApiModule(ApiModule apiModule) {
            this.apiModule = Preconditions.checkNotNull(apiModule);
            return this;
        }

        public Builder setAppModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
