/*
 * Connects MovieInfoActivity to its layout. It looks up fourteen views by id and stores them in
 * the activity's fields, and it attaches debounced click listeners to the play and collect images
 * that call clickPlay and clickFav. The two clickable views are also kept here so that unbind can
 * remove their listeners. unbind clears every field it set and works once; a second call throws
 * IllegalStateException.
 */
package com.vallalor.community.module.vod.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class MovieInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; null after unbind, which is how a repeated call is detected.
     */
    private MovieInfoActivity target;
    /**
     * Held only so that unbind can detach this view's click listener.
     */
    private View playView;
    private View collectView;

    @UiThread
    public MovieInfoActivity_ViewBinding(final MovieInfoActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // string names the field in that error.
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_video_big_pic, "field 'ivBackground'", ImageView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ContentLoadingProgressBar.class);
        target.hgvRecommend = Utils.findRequiredViewAsType(source, R.id.hgv_movie_info_recommend, "field 'hgvRecommend'", HorizontalGridView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_video_info_name, "field 'tvName'", TextView.class);
        target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_video_info_year, "field 'tvYear'", TextView.class);
        target.tvSummary = Utils.findRequiredViewAsType(source, R.id.tv_video_info_summary, "field 'tvSummary'", TextView.class);
        target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tv_video_info_director, "field 'tvDirector'", TextView.class);
        target.tvStarring = Utils.findRequiredViewAsType(source, R.id.tv_video_info_starring, "field 'tvStarring'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_video_info_type, "field 'tvType'", TextView.class);
        View view;
        // The play view is found once and used for both the field and the listener.
        view = Utils.findRequiredView(source, R.id.iv_movie_info_play, "field 'ivPlay' and method 'clickPlay'");
        target.ivPlay = Utils.castView(view, R.id.iv_movie_info_play, "field 'ivPlay'", ImageView.class);
        playView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is dropped; clickPlay reads the activity's videoInfo instead.
                target.clickPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_movie_info_collect, "field 'ivCollect' and method 'clickFav'");
        target.ivCollect = Utils.castView(view, R.id.iv_movie_info_collect, "field 'ivCollect'", ImageView.class);
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickFav();
            }
        });
        // Each lookup stands alone, so binding the title views after the clickable ones has no
        // effect on the result.
        target.tvDirectorTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_director_title, "field 'tvDirectorTitle'", TextView.class);
        target.tvStarringTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_starring_title, "field 'tvStarringTitle'", TextView.class);
        target.tvTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_info_type_title, "field 'tvTypeTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MovieInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated call fails at the check above.
        this.target = null;
        target.ivBackground = null;
        target.pb = null;
        target.hgvRecommend = null;
        target.tvName = null;
        target.tvYear = null;
        target.tvSummary = null;
        target.tvDirector = null;
        target.tvStarring = null;
        target.tvType = null;
        target.ivPlay = null;
        target.ivCollect = null;
        target.tvDirectorTitle = null;
        target.tvStarringTitle = null;
        target.tvTypeTitle = null;
        // Detaching the listeners stops debounced clicks from calling into an activity whose view
        // fields are now null.
        playView.setOnClickListener(null);
        playView = null;
        collectView.setOnClickListener(null);
        collectView = null;
    }
}
