/*
 * Dagger factory for ApiService; the static proxyProvideApi, which DaggerAppComponent uses, calls
 * the given module's provideApi and throws NullPointerException if it returns null.
 */
package com.vallalor.community.di;

import com.vallalor.common.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiFactory implements Factory<ApiService> {
    private ApiModule module;

    public static ApiService proxyProvideApi(ApiModule instance) {
        return Preconditions.checkNotNull(instance.provideApi(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ApiService get() {
        return Preconditions.checkNotNull(this.module.provideApi(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
