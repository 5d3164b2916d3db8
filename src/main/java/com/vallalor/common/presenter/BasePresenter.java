/*
 * Each presenter gets an ApiService from the RetrofitClient singleton at construction; subclasses
 * send every request through apiService.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.api.ApiService;
import com.vallalor.common.http.RetrofitClient;

public class BasePresenter {
    protected ApiService apiService;

    public BasePresenter() {
        apiService = RetrofitClient.getInstance().createService(ApiService.class);
    }
}
