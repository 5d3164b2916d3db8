/*
 * Dagger module that builds ApiService with createService on the RetrofitClient singleton; it has
 * no scope, so the component calls it again on every request.
 */
package com.vallalor.community.di;

import com.vallalor.common.api.ApiService;
import com.vallalor.common.http.RetrofitClient;

import dagger.Module;
import dagger.Provides;

@Module
public class ApiModule {

    @Provides
    public ApiService provideApi() {
        return RetrofitClient.getInstance().createService(ApiService.class);
    }

}
