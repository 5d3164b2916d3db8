/*
 * Connects MainTabActivity's layout to its fields. The constructor looks up each view by id in the
 * given source view and stores it in the matching activity field. Each of the six tab icons gets a
 * debounced click listener that calls the activity's single clickView(View) method. The binding
 * keeps its own reference to each clickable view so unbind() can remove those listeners later, and
 * unbind() may run only once.
 */
package com.vallalor.community.module.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class MainTabActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind() sets it to null, which is how a repeated unbind is detected.
     */
    private MainTabActivity target;

    /**
     * This field and the five below hold the clickable tab views only so unbind() can clear their
     * listeners after the activity's own fields are nulled.
     */
    private View viewHome;

    private View viewLiveTv;

    private View viewVod;

    private View viewMovies;

    private View viewApps;

    private View viewSetting;

    @UiThread
    public MainTabActivity_ViewBinding(MainTabActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source layout, so every view listed
        // here must exist in the activity's layout; the quoted text only names the field in that
        // error message.
        target.vRootBg = Utils.findRequiredView(source, R.id.clt_root_bg, "field 'vRootBg'");
        target.vTabBg = Utils.findRequiredView(source, R.id.v_tab_bg, "field 'vTabBg'");
        view = Utils.findRequiredView(source, R.id.iv_maintab_home, "field 'ivHome' and method 'clickView'");
        // castView throws if the view found for this id is not an ImageView.
        target.ivHome = Utils.castView(view, R.id.iv_maintab_home, "field 'ivHome'", ImageView.class);
        viewHome = view;
        // All six icons share clickView, so the activity tells them apart by v's id; the
        // debouncing listener ignores further clicks until the main thread gets back to
        // re-enabling it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_maintab_live_tv, "field 'ivLiveTv' and method 'clickView'");
        target.ivLiveTv = Utils.castView(view, R.id.iv_maintab_live_tv, "field 'ivLiveTv'", ImageView.class);
        viewLiveTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        // Divider views are bound as plain View fields with no listener.
        target.vDividerVod = Utils.findRequiredView(source, R.id.v_divider_vod, "field 'vDividerVod'");
        view = Utils.findRequiredView(source, R.id.iv_maintab_vod, "field 'ivVod' and method 'clickView'");
        target.ivVod = Utils.castView(view, R.id.iv_maintab_vod, "field 'ivVod'", ImageView.class);
        viewVod = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.vDividerMovies = Utils.findRequiredView(source, R.id.v_divider_movies, "field 'vDividerMovies'");
        view = Utils.findRequiredView(source, R.id.iv_maintab_movies, "field 'ivMovies' and method 'clickView'");
        target.ivMovies = Utils.castView(view, R.id.iv_maintab_movies, "field 'ivMovies'", ImageView.class);
        viewMovies = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        target.vDividerApps = Utils.findRequiredView(source, R.id.v_divider_apps, "field 'vDividerApps'");
        view = Utils.findRequiredView(source, R.id.iv_maintab_apps, "field 'ivApps' and method 'clickView'");
        target.ivApps = Utils.castView(view, R.id.iv_maintab_apps, "field 'ivApps'", ImageView.class);
        viewApps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_maintab_setting, "field 'ivSetting' and method 'clickView'");
        target.ivSetting = Utils.castView(view, R.id.iv_maintab_setting, "field 'ivSetting'", ImageView.class);
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainTabActivity target = this.target;
        // Guards against a second unbind, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields means the activity no longer holds references to the bound views.
        target.vRootBg = null;
        target.vTabBg = null;
        target.ivHome = null;
        target.ivLiveTv = null;
        target.vDividerVod = null;
        target.ivVod = null;
        target.vDividerMovies = null;
        target.ivMovies = null;
        target.vDividerApps = null;
        target.ivApps = null;
        target.ivSetting = null;

        // Listeners are removed before the stored references are dropped, because once nulled
        // there is no way left to reach these views.
        viewHome.setOnClickListener(null);
        viewHome = null;
        viewLiveTv.setOnClickListener(null);
        viewLiveTv = null;
        viewVod.setOnClickListener(null);
        viewVod = null;
        viewMovies.setOnClickListener(null);
        viewMovies = null;
        viewApps.setOnClickListener(null);
        viewApps = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
    }
}
