/*
 * Connects SettingFragment to its layout. It looks up each settings box by id, stores six of them
 * in the fragment's fields, and attaches a click listener to all eight that passes the clicked
 * view to clickViews. Each view is also kept in a field here so that unbind can detach its
 * listener and drop the reference. The constructor must run on the UI thread once the layout
 * exists. unbind works once; a second call throws IllegalStateException.
 */
package com.vallalor.community.module.setting.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private SettingFragment target;
    /**
     * These view fields are held only so that unbind can remove their click listeners.
     */
    private View ipView;
    private View accountView;
    private View settingView;
    private View aboutUsView;
    private View languageView;
    private View versionView;
    private View parentalControlsView;
    private View playerSettingView;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_ip, "field 'rltIp' and method 'clickViews'");
        // castView checks that the view found is a RelativeLayout before assigning it to the
        // fragment's field.
        target.rltIp = Utils.castView(view, R.id.rlt_setting_box_ip, "field 'rltIp'", RelativeLayout.class);
        ipView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one
        // press opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view itself is passed on, so clickViews can branch on its id.
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_account, "field 'rltAccount' and method 'clickViews'");
        target.rltAccount = Utils.castView(view, R.id.rlt_setting_box_account, "field 'rltAccount'", RelativeLayout.class);
        accountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_setting, "field 'rltSetting' and method 'clickViews'");
        target.rltSetting = Utils.castView(view, R.id.rlt_setting_box_setting, "field 'rltSetting'", RelativeLayout.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_about_us, "field 'rltAboutUs' and method 'clickViews'");
        target.rltAboutUs = Utils.castView(view, R.id.rlt_setting_box_about_us, "field 'rltAboutUs'", RelativeLayout.class);
        aboutUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_language, "field 'rltLanguage' and method 'clickViews'");
        target.rltLanguage = Utils.castView(view, R.id.rlt_setting_box_language, "field 'rltLanguage'", RelativeLayout.class);
        languageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_version, "field 'rltVersion' and method 'clickViews'");
        target.rltVersion = Utils.castView(view, R.id.rlt_setting_box_version, "field 'rltVersion'", RelativeLayout.class);
        versionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        // Parental controls and player settings have no field in the fragment; only their clicks
        // are bound.
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_parental_controls, "method 'clickViews'");
        parentalControlsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlt_setting_box_player_setting, "method 'clickViews'");
        playerSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickViews(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that any later call fails at the check above.
        this.target = null;
        target.rltIp = null;
        target.rltAccount = null;
        target.rltSetting = null;
        target.rltAboutUs = null;
        target.rltLanguage = null;
        target.rltVersion = null;
        // Removing the listeners stops clicks from reaching a fragment whose view fields have been
        // cleared.
        ipView.setOnClickListener(null);
        ipView = null;
        accountView.setOnClickListener(null);
        accountView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        aboutUsView.setOnClickListener(null);
        aboutUsView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        versionView.setOnClickListener(null);
        versionView = null;
        parentalControlsView.setOnClickListener(null);
        parentalControlsView = null;
        playerSettingView.setOnClickListener(null);
        playerSettingView = null;
    }
}
