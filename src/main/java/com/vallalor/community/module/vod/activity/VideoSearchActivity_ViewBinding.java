/*
 * Binds VideoSearchActivity's six view fields by id and wires the delete and clear buttons to
 * clickDelete and clickClear. The two button views are kept so unbind can remove their click
 * listeners after nulling the fields. Calling unbind a second time throws.
 */
package com.vallalor.community.module.vod.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class VideoSearchActivity_ViewBinding implements Unbinder {
    private VideoSearchActivity target;

    /**
     * Held only so unbind can detach the listeners.
     */
    private View deleteView;
    private View clearView;

    @UiThread
    public VideoSearchActivity_ViewBinding(final VideoSearchActivity target, View source) {
        this.target = target;

        target.mSearchInputView = Utils.findRequiredViewAsType(source, R.id.vod_search_input, "field 'mSearchInputView'", TextView.class);
        target.mSearchKeyBoardView = Utils.findRequiredViewAsType(source, R.id.vod_search_key_board, "field 'mSearchKeyBoardView'", RecyclerView.class);

        // The description names both the field and the method, so a missing view reports both.
        View view = Utils.findRequiredView(source, R.id.vod_search_delete, "field 'mSearchDelBtn' and method 'clickDelete'");

        target.mSearchDelBtn = Utils.castView(view, R.id.vod_search_delete, "field 'mSearchDelBtn'", TextView.class);
        deleteView = view;
        // The debouncing listener drops rapid repeat clicks before calling clickDelete.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDelete();
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.vod_search_clear, "field 'mSearchClearBtn' and method 'clickClear'");

        target.mSearchClearBtn = Utils.castView(view2, R.id.vod_search_clear, "field 'mSearchClearBtn'", TextView.class);
        clearView = view2;
        // Same wiring as the delete button, calling clickClear.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClear();
            }
        });

        target.mVodSearchValueView = Utils.findRequiredViewAsType(source, R.id.vod_search_value, "field 'mVodSearchValueView'", RecyclerView.class);
        target.mVodSearchEmptyData = Utils.findRequiredViewAsType(source, R.id.vod_search_empty, "field 'mVodSearchEmptyData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchInputView = null;
        target.mSearchKeyBoardView = null;
        target.mSearchDelBtn = null;
        target.mSearchClearBtn = null;
        target.mVodSearchValueView = null;
        target.mVodSearchEmptyData = null;

        // Listeners are removed after the fields are nulled; deleteView and clearView still hold
        // the views.
        deleteView.setOnClickListener(null);
        deleteView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
