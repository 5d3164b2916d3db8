/*
 * Shows one video's details, lets the user play or collect it, and lists recommendations from the
 * same category. onCreate sets up the views and then asks a VideoPresenter for the details by
 * videoId. infoCallback receives them, checkAccess decides whether a secret video may be shown,
 * and showInfo fills in the text and then requests up to twenty summaries for the recommendation
 * row. Picking a recommendation opens the series or movie screen and finishes this one. The play
 * and collect clicks read the videoInfo field, which bindVideoInfo sets after a successful load.
 */
package com.vallalor.community.module.vod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.VideoInfo;
import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.presenter.VideoPresenter;
import com.vallalor.common.setting.activity.ParentalControlsActivity;
import com.vallalor.common.view.PasswordDialog;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.common.vod.activity.VideoPlayActivity;
import com.vallalor.community.R;
import com.vallalor.community.cache.PasswordCache;
import com.vallalor.community.cache.entity.CollectedVideo;
import com.vallalor.community.module.common.adapter.VideoRowAdapter;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieInfoActivity extends BaseActivity {

    @BindView(R.id.iv_video_big_pic)
    ImageView ivBackground;
    @BindView(R.id.pb)
    ContentLoadingProgressBar pb;
    @BindView(R.id.hgv_movie_info_recommend)
    HorizontalGridView hgvRecommend;
    @BindView(R.id.tv_video_info_name)
    TextView tvName;
    @BindView(R.id.tv_video_info_year)
    TextView tvYear;
    @BindView(R.id.tv_video_info_summary)
    TextView tvSummary;
    @BindView(R.id.tv_video_info_director)
    TextView tvDirector;
    @BindView(R.id.tv_video_info_starring)
    TextView tvStarring;
    @BindView(R.id.tv_video_info_type)
    TextView tvType;
    @BindView(R.id.iv_movie_info_play)
    ImageView ivPlay;
    @BindView(R.id.iv_movie_info_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_video_info_director_title)
    TextView tvDirectorTitle;
    @BindView(R.id.tv_video_info_starring_title)
    TextView tvStarringTitle;
    @BindView(R.id.tv_video_info_type_title)
    TextView tvTypeTitle;

    /**
     * Id read from the "videoId" extra; 0 when the extra is absent.
     */
    private long videoId;
    /**
     * Details shown last; bindVideoInfo sets it, and the play and collect handlers read it.
     */
    private VideoInfo videoInfo;
    /**
     * The same list instance the adapter reads, so it is refilled in place and never replaced.
     */
    private List<VideoSummary> recommendList;
    VideoRowAdapter recommendAdapter;
    VideoPresenter videoLoader;

    /**
     * Receives the result of the details load; pb is null-checked because the binding class sets
     * the views to null on unbind.
     */
    private LoadingView<VideoInfo> infoCallback = new LoadingView<VideoInfo>() {
        @Override
        public void showLoading() {
            if (pb!=null) {
                pb.show();
            }
        }

        @Override
        public void loadSuccess(VideoInfo info) {
            onVideoInfoLoaded(info);
        }

        @Override
        public void loadFail(String msg) {

        }

        public void onVideoInfoLoaded(VideoInfo videoInfo) {
            if (videoInfo != null) {
                // When checkAccess returns false, the details appear later through the password
                // dialog's confirm, or the screen closes.
                if (checkAccess(videoInfo)) {
                    showInfo(videoInfo);
                }
            } else {
                // A load that returns no data shows only a toast.
                ToastUtil.showToast(getString(R.string.error_data_empty));
            }

        }

        @Override
        public void hideLoading() {
            if (pb != null) {
                pb.hide();
            }
        }
    };


    public static void start(Context context, long videoId) {
        Intent intent = new Intent(context, MovieInfoActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData(Intent intent) {
        videoId = intent.getLongExtra("videoId", 0L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews reads videoId and the bound ivCollect, so both must be set before it runs,
        // and it must come before loadVideoInfo so the adapter exists when the recommendations
        // arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_info);
        setupViews();
        loadVideoInfo();
    }

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }


    private void showInfo(VideoInfo videoInfo) {
        bindVideoInfo(videoInfo);
        loadRecommend(videoInfo);
    }

    private void loadVideoInfo() {
        // A new presenter is created on each call, including the reload after parental controls
        // return.
        videoLoader = new VideoPresenter();
        videoLoader.loadVideoInfo(videoId, infoCallback);
    }

    private void setupViews() {
        // The collect icon reflects the stored collected state before the details arrive.
        if (CollectedVideo.isVideoCollected(this, videoId)) {
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_collect);
        } else {
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_uncollect);
        }
        recommendList = new ArrayList<>();
        recommendAdapter = new VideoRowAdapter(this, recommendList, 2);
        recommendAdapter.setItemListener(new VideoRowAdapter.OnItemEventListener() {

            @Override
            public void onItemFocus(View item, boolean hasFocus, int position) {

            }

            @Override
            public void onItemClick(View item, int position) {
                // The clicked position indexes recommendList, which is the adapter's own data.
                openRecommended(recommendList.get(position));
            }

        });
        hgvRecommend.setNumRows(1);
        hgvRecommend.setAdapter(recommendAdapter);
        hgvRecommend.setHorizontalSpacing(38);
        // The row stays hidden until at least one recommendation loads.
        hgvRecommend.setVisibility(View.INVISIBLE);
    }

    private void loadRecommend(VideoInfo videoInfo) {
        // Requests page 1 with 20 items from the category of the video shown; this uses
        // videoLoader, which loadVideoInfo has already created.
        videoLoader.loadVideoSummaries(1, 20, videoInfo.categoryId, new LoadCallback<List<VideoSummary>>() {
            public void onSummariesLoaded(List<VideoSummary> videoSummaries) {
                // A null or empty result, like a failed load, leaves the row hidden.
                if (videoSummaries != null && videoSummaries.size() > 0) {
                    recommendList.clear();
                    recommendList.addAll(videoSummaries);
                    recommendAdapter.notifyDataSetChanged();
                    hgvRecommend.setVisibility(View.VISIBLE);
                } else {
                    hgvRecommend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void loadSuccess(List<VideoSummary> tList) {
                onSummariesLoaded(tList);
            }

            @Override
            public void loadFail(String msg) {
                hgvRecommend.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void bindVideoInfo(VideoInfo videoInfo) {
        // Stored first, since clickPlay, clickFav and playItem read it.
        this.videoInfo = videoInfo;
        ivCollect.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
        tvDirectorTitle.setVisibility(View.VISIBLE);
        tvStarringTitle.setVisibility(View.VISIBLE);
        tvTypeTitle.setVisibility(View.VISIBLE);
        tvName.setText(videoInfo.title);
        tvSummary.setText(videoInfo.summary);
        tvDirector.setText(videoInfo.director);
        tvStarring.setText(videoInfo.actor);
        tvType.setText(videoInfo.categoryName);
        tvYear.setText(videoInfo.getReleaseYmd());
        // A blank background URL leaves the current image in place.
        if (StringUtils.isNotBlank(videoInfo.backgroundUrl)) {
            ImageLoader.loadBackground(this, getRealResourcePath(videoInfo.backgroundUrl), ivBackground);
        }
        ivPlay.requestFocus();
    }

    private void openRecommended(VideoSummary video) {
        // Example: a summary with itemCount 3 opens TvSeriesInfoActivity; one with itemCount 1 or
        // 0 opens another MovieInfoActivity.
        if (video.itemCount > 1) {
            TvSeriesInfoActivity.start(this, video.id);
        } else {
            start(this, video.id);
        }
        // Finishing means each pick replaces this details screen instead of stacking on top of it.
        finish();
    }

    public void playItem(VideoItem videoItem) {
        DecoderMode decoderMode;
        // The VOD decoder setting overrides the general one whenever it is non-null.
        if (AppSettings.getVodDecoderMode()==null){
            decoderMode=AppSettings.getDecoderMode();
        }else {
            decoderMode=AppSettings.getVodDecoderMode();
        }
        // Only HD selects the common player; any other mode, including null, goes to the player in
        // the sd package.
        if (DecoderMode.HD.equals(decoderMode)) {
            VideoPlayActivity.start(this, videoInfo.copyToSummary(), videoItem, videoInfo.items);
        } else {
            com.vallalor.sd.activity.VideoPlayActivity.start(this, videoInfo.copyToSummary(), videoItem, videoInfo.items);
        }
    }

    @OnClick(R.id.iv_movie_info_play)
    public void clickPlay() {
        // Play always starts the first item; a null or empty list shows a toast instead.
        List<VideoItem> items = videoInfo.items;
        if (items != null && items.size() != 0) {
            playItem(items.get(0));
        } else {
            ToastUtil.showToast(getString(R.string.error_data_empty));

        }
    }

    @OnClick(R.id.iv_movie_info_collect)
    public void clickFav() {
        // Toggles the collected state; the icon and toast change only when the save or delete
        // returns true, so a failed write leaves the old state on screen.
        if (CollectedVideo.isVideoCollected(this, videoId)) {
            if (CollectedVideo.delCollectedVideo(this, videoId)) {
                ToastUtil.showToast(getResources().getString(R.string.movie_info_cancel_success));
                ivCollect.setBackgroundResource(R.drawable.selector_movie_info_uncollect);
            }
        } else {
            if (CollectedVideo.saveCollectedVideo(this,
                    new CollectedVideo(videoId, videoInfo.coverUrl, videoInfo.title))) {
                ToastUtil.showToast(getResources().getString(R.string.movie_info_collect_success));
                ivCollect.setBackgroundResource(R.drawable.selector_movie_info_collect);
            }
        }
    }

    private void goToParentalControls(final DialogInterface dialog, int which) {
        Intent intent = new Intent(this, ParentalControlsActivity.class);
        // onActivityResult matches this request code to reload the details once parental controls
        // close.
        startActivityForResult(intent, 4352);
        dialog.cancel();
    }

    private boolean checkAccess(final VideoInfo videoInfo) {
        // Not secret returns true. Secret with an empty cached password also returns true. Secret
        // with a null password offers to open parental controls. Any other password is asked for
        // in a PasswordDialog.
        if (videoInfo.isSecret && !"".equals(PasswordCache.getPassword())) {
            if (videoInfo.isSecret && PasswordCache.getPassword() == null) {
                // The dialog cannot be cancelled: the user either goes to set a password or
                // presses cancel, which also closes this screen.
                new AlertDialog.Builder(this, R.style.dialog_holo).setCancelable(false).setTitle(R.string.warm_prompt)
                        .setMessage(getString(R.string.pg_need_password))
                        .setPositiveButton(getString(R.string.program_go_set_password),
                                (dialog, which) -> goToParentalControls(dialog, which))
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                MovieInfoActivity.this.finish();
                            }
                        }).show();
                return false;
            }
            PasswordDialog dialog = new PasswordDialog(this);
            dialog.setCancelable(false);
            // The cached password goes to the dialog; cancel closes the activity and confirm shows
            // the details. The false returned below stops the caller from showing them first.
            dialog.showPassword(PasswordCache.getPassword(), new PasswordDialog.Callback() {

                @Override
                public void onCancel() {
                    MovieInfoActivity.this.finish();
                }

                @Override
                public void onKey(int keyCode, KeyEvent event) {

                }

                @Override
                public void onConfirm() {
                    showInfo(videoInfo);
                }
            });
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case 4352:
                // Only RESULT_OK reloads, and the reload runs checkAccess again, so the prompt
                // returns if the password state is still the same.
                if (resultCode == RESULT_OK) {
                    loadVideoInfo();
                }
                break;
            default:
                break;
        }
        // super receives every result, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
