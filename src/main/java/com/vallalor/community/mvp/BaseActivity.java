/*
 * Base activity that builds a fresh ActivityComponent from the application's AppComponent and a
 * new ActivityModule on this activity, then hands it to the subclass's initInject during onCreate.
 * Injection runs after super.onCreate, so injected fields are not yet set during the parent
 * class's own onCreate work.
 */
package com.vallalor.community.mvp;

import android.os.Bundle;

import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.community.AppComponent;
import com.vallalor.community.CommunityApplication;

public abstract class BaseActivity extends WsxtBaseActivity {

    public final String TAG = getClass().getSimpleName();

    protected abstract void initInject(ActivityComponent component);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInject(getActivityComponent());
    }

    protected ActivityModule getActivityModule() {
        return new ActivityModule(this);
    }

    /**
     * 获取ApplicationComponent
     */
    protected AppComponent getAppComponent() {
        return CommunityApplication.get(this).getAppComponent();
    }

    /**
     * 获取ActivityComponent
     */
    protected ActivityComponent getActivityComponent() {
        return DaggerActivityComponent.builder()
                .appComponent(getAppComponent())
                .activityModule(getActivityModule())
                .build();
    }
}
