/*
 * Connects a KeyBoardAdapter.KeyViewHolder to its inflated row. The constructor finds the required
 * key view, puts it in the holder's mKeyView field and sends debounced clicks to keyClick. unbind
 * undoes each of these steps.
 */
package com.vallalor.community.module.vod.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class KeyBoardAdapter$KeyViewHolder_ViewBinding implements Unbinder {
  private KeyBoardAdapter.KeyViewHolder target;

  private View keyView;

  @UiThread
  public KeyBoardAdapter$KeyViewHolder_ViewBinding(final KeyBoardAdapter.KeyViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vod_search_key, "field 'mKeyView' and method 'keyClick'");
    target.mKeyView = Utils.castView(view, R.id.vod_search_key, "field 'mKeyView'", TextView.class);
    keyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.keyClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyBoardAdapter.KeyViewHolder target = this.target;
    // unbind can succeed only once. A second call sees target already set to null and throws
    // instead of touching views that have been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeyView = null;

    // Clearing the listener drops the anonymous class that captures target, so the view no longer
    // keeps the holder reachable.
    keyView.setOnClickListener(null);
    keyView = null;
  }
}
