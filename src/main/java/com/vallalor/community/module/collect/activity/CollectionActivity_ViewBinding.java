/*
 * Binds CollectionActivity's two view fields to views found by id in the source view and clears
 * them again on unbind. The constructor fails if a required view is missing or, for the list
 * container, is not a FrameLayout.
 */
package com.vallalor.community.module.collect.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // The message string names the field in the error raised when the view is not found.
    target.vRootBg = Utils.findRequiredView(source, R.id.clt_root_bg, "field 'vRootBg'");
    target.fltVideoList = Utils.findRequiredViewAsType(source, R.id.flt_video_list, "field 'fltVideoList'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    // Nulling target below makes a second unbind fail here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRootBg = null;
    target.fltVideoList = null;
  }
}
