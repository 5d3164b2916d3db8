/*
 * Dagger component that builds AppModule and ApiModule into one singleton graph and exposes the
 * ApiService.
 */
package com.vallalor.community;

import com.vallalor.common.api.ApiService;
import com.vallalor.community.di.ApiModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = {
                AppModule.class,
                ApiModule.class,
        }
)
public interface AppComponent {

    ApiService getApi();

}
