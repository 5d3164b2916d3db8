package com.vallalor.community.module.thirdvod.presenter;

import android.content.Context;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.VodConfig;
import com.vallalor.community.mvp.BasePresenter;
import com.vallalor.lib.di.annotation.ActivityScoped;

import javax.inject.Inject;

/**
 * Loads the configuration of the third-party VOD app that the VOD tab launches.
 */
@ActivityScoped
public class ThirdVodPresenter extends BasePresenter {

    @Inject
    public ThirdVodPresenter(Context context, ApiService api) {
        super(context, api);
    }

    /**
     * Every failure reaches loadFail: an ApiException with its own message, anything else with
     * "", for which the caller shows its own hint.
     */
    public void loadVodConfig(LoadCallback<VodConfig> callback) {
        api.getVodConfig()
                .compose(ApiResponseTransformer.<VodConfig>restResponseTransformer())
                .compose(ApiResponseTransformer.<VodConfig>observeOnTransformer())
                .subscribe(callback::loadSuccess, e -> callback.loadFail(
                        e instanceof ApiException ? ((ApiException) e).errorMessage : ""));
    }
}
