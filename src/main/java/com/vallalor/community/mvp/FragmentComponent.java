/*
 * Dagger component interface for fragment injection that depends on AppComponent and uses
 * FragmentModule; HomeFragment is its only injectable type.
 */
package com.vallalor.community.mvp;

import com.vallalor.community.AppComponent;
import com.vallalor.community.module.base.fragment.HomeFragment;
import com.vallalor.lib.di.annotation.ActivityScoped;

import dagger.Component;

@ActivityScoped
@Component(dependencies = {AppComponent.class},modules = {FragmentModule.class})
public interface FragmentComponent {
    void inject(HomeFragment fragment);
}
