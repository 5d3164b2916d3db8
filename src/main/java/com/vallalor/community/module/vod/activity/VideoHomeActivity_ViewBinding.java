/*
 * Connects VideoHomeActivity's five view fields to views found by id in the given root and clears
 * them on unbind.
 */
package com.vallalor.community.module.vod.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class VideoHomeActivity_ViewBinding implements Unbinder {
    private VideoHomeActivity target;

    @UiThread
    public VideoHomeActivity_ViewBinding(VideoHomeActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, naming the field in the message.
        target.vRootBg = Utils.findRequiredView(source, R.id.clt_root_bg, "field 'vRootBg'");
        target.vTitleBg = Utils.findRequiredView(source, R.id.v_title_bg, "field 'vTitleBg'");
        target.hgvType = Utils.findRequiredViewAsType(source, R.id.hgv_video_home_type, "field 'hgvType'", HorizontalGridView.class);
        target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_video_home_category, "field 'rvCategory'", RecyclerView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ContentLoadingProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoHomeActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vRootBg = null;
        target.vTitleBg = null;
        target.hgvType = null;
        target.rvCategory = null;
        target.pb = null;
    }
}
