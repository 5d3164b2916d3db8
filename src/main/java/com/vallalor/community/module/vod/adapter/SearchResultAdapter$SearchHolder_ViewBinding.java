/*
 * Connects a SearchResultAdapter.SearchHolder to its row. The title text view is looked up and
 * stored. The row's layout is stored as well and gets two handlers: debounced clicks go to
 * searchClick, and every focus change goes to searchSelected. unbind clears the fields and both
 * handlers.
 */
package com.vallalor.community.module.vod.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class SearchResultAdapter$SearchHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.SearchHolder target;

  private View itemLayoutView;

  @UiThread
  public SearchResultAdapter$SearchHolder_ViewBinding(final SearchResultAdapter.SearchHolder target, View source) {
    this.target = target;

    View view;
    target.mItemView = Utils.findRequiredViewAsType(source, R.id.video_search_item, "field 'mItemView'", TextView.class);
    // The same layout view serves as a field, a click target and a focus target, so a single
    // lookup covers all three.
    view = Utils.findRequiredView(source, R.id.video_search_item_layout, "field 'mItemLayout', method 'searchClick', and method 'searchSelected'");
    target.mItemLayout = Utils.castView(view, R.id.video_search_item_layout, "field 'mItemLayout'", LinearLayout.class);
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchClick(v);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Both gaining and losing focus are forwarded here. The holder decides which of the two it
        // acts on.
        target.searchSelected(v, hasFocus);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.SearchHolder target = this.target;
    // A second unbind throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemView = null;
    target.mItemLayout = null;

    // Both listeners capture target, so both must be removed to release the holder.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView.setOnFocusChangeListener(null);
    itemLayoutView = null;
  }
}
