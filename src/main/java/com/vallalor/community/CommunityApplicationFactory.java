/*
 * Dagger factory that returns the application from AppModule.provideApplication, and throws
 * NullPointerException if that returns null.
 */
package com.vallalor.community;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommunityApplicationFactory implements Factory<CommunityApplication> {
    private final AppModule module;

    public CommunityApplicationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public CommunityApplication get() {
        return Preconditions.checkNotNull(this.module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Wraps the module without calling it; the provider is only called on get.
     */
    public static CommunityApplicationFactory create(AppModule module) {
        return new CommunityApplicationFactory(module);
    }
}
