/*
 * Connects TvSeriesInfoActivity's annotated fields to views in the given layout by id and sends
 * collect-button clicks to clickFav. unbind reverses this by nulling every field and removing the
 * click listener. It can run only once, because a second call finds target already null and
 * throws.
 */
package com.vallalor.community.module.vod.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class TvSeriesInfoActivity_ViewBinding implements Unbinder {
  private TvSeriesInfoActivity target;

  /**
   * Kept so unbind can remove the click listener after target's field is cleared.
   */
  private View collectView;

  /**
   * Each lookup fails with an error naming the field when its id is missing from the layout or the
   * view has the wrong type.
   */
  @UiThread
  public TvSeriesInfoActivity_ViewBinding(final TvSeriesInfoActivity target, View source) {
    this.target = target;

    View view;
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_video_big_pic, "field 'ivBackground'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ContentLoadingProgressBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_video_info_name, "field 'tvName'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_video_info_year, "field 'tvYear'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_video_info_summary, "field 'tvSummary'", TextView.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tv_video_info_director, "field 'tvDirector'", TextView.class);
    target.tvStarring = Utils.findRequiredViewAsType(source, R.id.tv_video_info_starring, "field 'tvStarring'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_video_info_type, "field 'tvType'", TextView.class);
    target.tvDirectorTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_director_title, "field 'tvDirectorTitle'", TextView.class);
    target.tvStarringTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_starring_title, "field 'tvStarringTitle'", TextView.class);
    target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_type_title, "field 'tvTypeTitle'", TextView.class);
    target.tvItemFocus = Utils.findRequiredViewAsType(source, R.id.tv_tv_series_item_focus, "field 'tvItemFocus'", TextView.class);
    // The collect button is looked up once as a plain View, then cast for the field and also used
    // for the click listener.
    view = Utils.findRequiredView(source, R.id.iv_video_info_collect, "field 'ivCollect' and method 'clickFav'");
    target.ivCollect = Utils.castView(view, R.id.iv_video_info_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one press
    // cannot toggle the favourite twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickFav();
      }
    });
    target.hgvRecommend = Utils.findRequiredViewAsType(source, R.id.hgv_tvseries_recommend, "field 'hgvRecommend'", HorizontalGridView.class);
    target.vgvItem = Utils.findRequiredViewAsType(source, R.id.vgv_tvseries_item, "field 'vgvItem'", VerticalGridView.class);
  }

  /**
   * Nulls the fields the constructor set, which is why the activity's callbacks check pb for null
   * before using it.
   */
  @Override
  @CallSuper
  public void unbind() {
    TvSeriesInfoActivity target = this.target;
    // Clearing target before the fields are nulled makes any second call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBackground = null;
    target.pb = null;
    target.tvName = null;
    target.tvYear = null;
    target.tvSummary = null;
    target.tvDirector = null;
    target.tvStarring = null;
    target.tvType = null;
    target.tvDirectorTitle = null;
    target.tvStarringTitle = null;
    target.tvTypeTitle = null;
    target.tvItemFocus = null;
    target.ivCollect = null;
    target.hgvRecommend = null;
    target.vgvItem = null;

    collectView.setOnClickListener(null);
    collectView = null;
  }
}
