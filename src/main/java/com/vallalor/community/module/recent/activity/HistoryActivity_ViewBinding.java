/*
 * Binds HistoryActivity's list container, background view and three range tabs to views found by
 * id, and clears them on unbind. The constructor fails if any required view is missing or, except
 * for the background view, is not of the expected type. Unbinding twice is rejected.
 */
package com.vallalor.community.module.recent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  @UiThread
  public HistoryActivity_ViewBinding(HistoryActivity target, View source) {
    this.target = target;

    // The background view is only required to exist, with no type check, since the field is a
    // plain View.
    target.vRootBg = Utils.findRequiredView(source, R.id.clt_root_bg, "field 'vRootBg'");
    target.fltVideoList = Utils.findRequiredViewAsType(source, R.id.flt_video_list, "field 'fltVideoList'", FrameLayout.class);
    // The three tabs must be TextViews; each lookup names its field in the error raised on
    // failure.
    target.tvLastThreeDays = Utils.findRequiredViewAsType(source, R.id.tv_history_3_days, "field 'tvLastThreeDays'", TextView.class);
    target.tvLastWeek = Utils.findRequiredViewAsType(source, R.id.tv_history_last_week, "field 'tvLastWeek'", TextView.class);
    target.tvLastMonth = Utils.findRequiredViewAsType(source, R.id.tv_history_last_month, "field 'tvLastMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryActivity target = this.target;
    // The first unbind nulls target, so a second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRootBg = null;
    target.fltVideoList = null;
    target.tvLastThreeDays = null;
    target.tvLastWeek = null;
    target.tvLastMonth = null;
  }
}
