/*
 * ButterKnife binding for VideoListFragment: the constructor looks up the two grids and the
 * orientation button in the inflated view and wires the button's click to clickOrientation, and
 * unbind clears those fields and the listener.
 */
package com.vallalor.community.module.vod.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  private View orientationView;

  @UiThread
  public VideoListFragment_ViewBinding(final VideoListFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout has no view with that id or it is of another type.
    target.hgvVideoList = Utils.findRequiredViewAsType(source, R.id.hgv_video_list, "field 'hgvVideoList'", HorizontalGridView.class);
    target.vgvVideoList = Utils.findRequiredViewAsType(source, R.id.vgv_video_list, "field 'vgvVideoList'", VerticalGridView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_list_orientation, "field 'ivOrientation' and method 'clickOrientation'");
    target.ivOrientation = Utils.castView(view, R.id.iv_video_list_orientation, "field 'ivOrientation'", ImageView.class);
    orientationView = view;
    // The debouncing listener filters out rapid repeat clicks before calling clickOrientation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOrientation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hgvVideoList = null;
    target.vgvVideoList = null;
    target.ivOrientation = null;

    orientationView.setOnClickListener(null);
    orientationView = null;
  }
}
