/*
 * Connects HomeFragment's layout to its fields and click handlers. The constructor looks up each
 * view by id and stores it in the fragment. It wires the three shortcut frames to clickSearch,
 * clickFavorite and clickHistory, and the four cover tiles to the shared clickView(View). Each
 * clickable view is also kept here so unbind() can remove its listener. unbind() clears the
 * fragment's fields, including pb, and a second call throws because target is already null.
 */
package com.vallalor.community.module.base.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;
import com.vallalor.community.customize.view.RoundedImageView;

public class HomeFragment_ViewBinding implements Unbinder {
	/**
	 * Fragment being bound; the listeners reach it through the final constructor parameter, and
	 * the first unbind() nulls this field.
	 */
	private HomeFragment target;

	private View viewSearch;

	private View viewFavorites;

	private View viewHistory;

	private View viewMovie1;

	private View viewMovie2;

	private View viewMovie3;

	private View viewMovie4;

	@UiThread
	public HomeFragment_ViewBinding(final HomeFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is missing from the layout, and castView throws when
		// the view is not a FrameLayout; the quoted text names the field and method in that error.
		view = Utils.findRequiredView(source, R.id.flt_home_search, "field 'fltSearch' and method 'clickSearch'");
		target.fltSearch = Utils.castView(view, R.id.flt_home_search, "field 'fltSearch'", FrameLayout.class);
		viewSearch = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickSearch();
			}
		});
		view = Utils.findRequiredView(source, R.id.flt_home_favorites, "field 'fltFavorites' and method 'clickFavorite'");
		target.fltFavorites = Utils.castView(view, R.id.flt_home_favorites, "field 'fltFavorites'", FrameLayout.class);
		viewFavorites = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickFavorite();
			}
		});
		view = Utils.findRequiredView(source, R.id.flt_home_history, "field 'fltHistory' and method 'clickHistory'");
		target.fltHistory = Utils.castView(view, R.id.flt_home_history, "field 'fltHistory'", FrameLayout.class);
		viewHistory = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickHistory();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_home_movie_1, "field 'rivMovie1' and method 'clickView'");
		target.rivMovie1 = Utils.castView(view, R.id.iv_home_movie_1, "field 'rivMovie1'", RoundedImageView.class);
		viewMovie1 = view;
		// The four tiles all call clickView, which reads v's id to choose the list index; the
		// debouncing listener ignores further clicks until the main thread re-enables it.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_home_movie_2, "field 'rivMovie2' and method 'clickView'");
		target.rivMovie2 = Utils.castView(view, R.id.iv_home_movie_2, "field 'rivMovie2'", RoundedImageView.class);
		viewMovie2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_home_movie_3, "field 'rivMovie3' and method 'clickView'");
		target.rivMovie3 = Utils.castView(view, R.id.iv_home_movie_3, "field 'rivMovie3'", RoundedImageView.class);
		viewMovie3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_home_movie_4, "field 'rivMovie4' and method 'clickView'");
		target.rivMovie4 = Utils.castView(view, R.id.iv_home_movie_4, "field 'rivMovie4'", RoundedImageView.class);
		viewMovie4 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickView(v);
			}
		});
		// The progress bar is looked up and typed in one step and gets no listener, so unbind()
		// has no stored view to clear for it.
		target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ContentLoadingProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		HomeFragment target = this.target;
		// Detects a repeated unbind, since the first call nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling pb here is why HomeFragment checks pb for null before showing or hiding it.
		target.fltSearch = null;
		target.fltFavorites = null;
		target.fltHistory = null;
		target.rivMovie1 = null;
		target.rivMovie2 = null;
		target.rivMovie3 = null;
		target.rivMovie4 = null;
		target.pb = null;

		// Listeners are detached from the stored views so they no longer call into the fragment
		// after unbind.
		viewSearch.setOnClickListener(null);
		viewSearch = null;
		viewFavorites.setOnClickListener(null);
		viewFavorites = null;
		viewHistory.setOnClickListener(null);
		viewHistory = null;
		viewMovie1.setOnClickListener(null);
		viewMovie1 = null;
		viewMovie2.setOnClickListener(null);
		viewMovie2 = null;
		viewMovie3.setOnClickListener(null);
		viewMovie3 = null;
		viewMovie4.setOnClickListener(null);
		viewMovie4 = null;
	}
}
