/*
 * Base fragment mirroring BaseActivity: in onCreate it builds a FragmentComponent from the host
 * application's AppComponent and a FragmentModule on this fragment, then passes it to initInject.
 * It relies on the fragment being attached by onCreate, since both the AppComponent lookup and
 * FragmentModule read getActivity().
 */
package com.vallalor.community.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vallalor.common.base.WsxtBaseFragment;
import com.vallalor.community.AppComponent;
import com.vallalor.community.CommunityApplication;

public abstract class BaseFragment extends WsxtBaseFragment {

    protected abstract void initInject(FragmentComponent component);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInject(getFragmentComponent());
    }

    protected FragmentModule getFragmentModule() {
        return new FragmentModule(this);
    }

    /**
     * 获取ApplicationComponent
     */
    protected AppComponent getAppComponent() {
        return CommunityApplication.get(getActivity()).getAppComponent();
    }

    /**
     * 获取FragmentComponent
     */
    protected FragmentComponent getFragmentComponent() {
        return DaggerFragmentComponent.builder()
                .appComponent(getAppComponent())
                .fragmentModule(getFragmentModule())
                .build();
    }
}
