/*
 * Presenter that takes only an activity as context, with no API service.
 */
package com.vallalor.community.mvp;

import android.app.Activity;

public class ActivityPresenter extends BasePresenter {

    public ActivityPresenter(Activity activity) {
        super(activity);
    }
}
