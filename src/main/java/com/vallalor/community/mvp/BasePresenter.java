/*
 * Holds the context and, when given, the API service for presenters; the one-argument constructor
 * leaves api null.
 */
package com.vallalor.community.mvp;

import android.content.Context;

import com.vallalor.common.api.ApiService;

public class BasePresenter {

    protected final Context context;
    protected ApiService api;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public BasePresenter(Context context, ApiService api) {
        this.context = context;
        this.api = api;
    }
}
