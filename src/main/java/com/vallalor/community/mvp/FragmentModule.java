/*
 * Module that keeps the fragment and passes its current activity up to ActivityModule, so one
 * module provides Fragment, Activity and Context. The activity is read once in the constructor, so
 * the fragment must be attached when the module is built.
 */
package com.vallalor.community.mvp;

import android.support.v4.app.Fragment;

import com.vallalor.lib.di.annotation.ActivityScoped;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule extends ActivityModule {

    private final Fragment fragment;

    public FragmentModule(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @ActivityScoped
    @Provides
    Fragment provideFragment() {
        return fragment;
    }
}
