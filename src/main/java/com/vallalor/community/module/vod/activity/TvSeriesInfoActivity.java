/*
 * Shows the detail screen for one TV series, identified by the videoId extra. It loads the series
 * info through VideoPresenter and checks the parental password for secret titles. It then fills
 * the text fields and a 12-column episode grid, and loads up to 20 recommendations from the same
 * category into a single row. The focus callback sets isLastRow and focusedIndex, and onKeyDown
 * reads them to move D-pad focus between the collect button, the episode grid and the
 * recommendation row. tvItemFocus is a separate overlay moved over whichever episode has focus.
 * Clicking an episode opens a player chosen by decoder settings, and the collect button toggles a
 * stored favourite.
 */
package com.vallalor.community.module.vod.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import com.vallalor.community.module.vod.adapter.TvSeriesItemAdapter;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TvSeriesInfoActivity extends BaseActivity {

    @BindView(R.id.iv_video_big_pic)
    ImageView ivBackground;
    @BindView(R.id.pb)
    ContentLoadingProgressBar pb;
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
    @BindView(R.id.tv_video_info_director_title)
    TextView tvDirectorTitle;
    @BindView(R.id.tv_video_info_starring_title)
    TextView tvStarringTitle;
    @BindView(R.id.tv_video_info_type_title)
    TextView tvTypeTitle;
    // 当前获得焦点的选集
    @BindView(R.id.tv_tv_series_item_focus)
    TextView tvItemFocus;

    @BindView(R.id.iv_video_info_collect)
    ImageView ivCollect;
    @BindView(R.id.hgv_tvseries_recommend)
    HorizontalGridView hgvRecommend;
    @BindView(R.id.vgv_tvseries_item)
    VerticalGridView vgvItem;

    /**
     * Null until the loaded info has at least one episode, so onResume checks it before
     * refreshing.
     */
    TvSeriesItemAdapter seriesAdapter;
    /**
     * Created once in initViews and shared with rowAdapter; handleSummaries refills this same list
     * in place so the adapter sees the new rows.
     */
    private List<VideoSummary> summaries;
    VideoRowAdapter rowAdapter;

    /**
     * Written by the episode focus callback and read by onKeyDown, which clears it after moving
     * focus down to the recommendations.
     */
    private boolean isLastRow;  // 是否为各项的最后一行
    /**
     * Holds -1 until an episode first gains focus. Because the grid has 12 columns, position % 12
     * gives the column and position < 12 means the top row.
     */
    private int focusedIndex = -1;  // 焦点停留的item部所在列表索引
    // 播放器视频相关数据
    private Long videoId;
    /**
     * Assigned only in fillVideoInfo, so it stays null until the info has passed checkAccess;
     * clickFav and playItem both depend on it.
     */
    private VideoInfo videoInfo; // 视频播放的信息
    VideoPresenter videoService;

    @Override
    protected void getIntentData(Intent intent) {
        // Falls back to 0 when the extra is absent; the value is kept boxed in a Long.
        videoId = intent.getLongExtra("videoId", 0);
    }

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Puts the id under the same "videoId" key that getIntentData reads back.
     */
    public static void start(Context context, long videoId) {
        Intent starter = new Intent(context, TvSeriesInfoActivity.class);
        starter.putExtra("videoId", videoId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvseries_info);
        // Must run before loading, because the load callbacks write into the summaries list and
        // rowAdapter that initViews creates.
        initViews();
        loadVideoInfo(); // 加载电视剧信息
    }

    private void loadVideoInfo() {
        // A new presenter is made on every load, including the reload after returning from
        // parental controls.
        videoService = new VideoPresenter();
        videoService.loadVideoInfo(videoId, infoCallback);
    }

    private LoadingView<VideoInfo> infoCallback = new LoadingView<VideoInfo>() {
        @Override
        public void showLoading() {
            // pb can be null once the view bindings have been cleared, so a late callback would
            // otherwise fail here.
            if (pb != null) {
                pb.show();
            }
        }

        @Override
        public void loadSuccess(VideoInfo info) {
            handleVideoInfo(info);
        }

        @Override
        public void loadFail(String message) {
            ToastUtil.showToast(message);
        }

        @Override
        public void hideLoading() {
            if (pb != null) {
                pb.hide();
            }
        }

        // Null info only shows a toast. When checkAccess returns false, binding is left to the
        // password dialog's confirm or to a reload after the password is set.
        public void handleVideoInfo(VideoInfo info) {
            if (info != null) {
                if (checkAccess(info)) {
                    bindVideoInfo(info);
                }
            } else {
                ToastUtil.showToast(getString(R.string.error_data_empty));
            }
        }
    };

    /**
     * 绑定视频信息
     */
    private void bindVideoInfo(VideoInfo info) {
        // Reached either straight from the load callback or later from the password dialog's
        // onConfirm.
        fillVideoInfo(info);
        // 加载推荐视频
        loadRecommendations(info);
    }

    /**
     * 按键处理：控制选集、收藏按钮与推荐项之间的焦点移动
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each handled case returns true to consume the key. Any other key, or a case that does
        // not match, falls through to the default focus search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN from the collect button goes to the episode grid as a whole, not to the nearest
            // view below.
            if (ivCollect.isFocused()) {
                vgvItem.requestFocus();
                return true;
            }
            //判断有没有推荐项
            if (isLastRow && hgvRecommend != null && hgvRecommend.getVisibility() == View.VISIBLE) {
                isLastRow = false;
                hgvRecommend.requestFocus();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {    // 选集第一列时屏蔽左键
            // Blocks LEFT in the first column. For example, a focused position of 24 gives 24 % 12
            // == 0, so focus stays put.
            if (vgvItem.getFocusedChild() != null && focusedIndex != -1 && focusedIndex % 12 == 0) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Positions 0–11 form the top row, so UP from any of them goes to the collect button.
            if (vgvItem.getFocusedChild() != null && focusedIndex < 12) {
                ivCollect.requestFocus();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Places the highlight over child 0 on the first delayed message, expanding its visible rect
     * by px15 horizontally and px17 vertically. It then starts tracking focus changes.
     */
    private void showFirstItemFocus() {
        if (vgvItem != null && vgvItem.getChildCount() > 0) {
            tvItemFocus.setVisibility(View.VISIBLE);
            //  移动宽度和高度
            int itemMoveX = (int) getResources().getDimension(R.dimen.px15);
            int itemMoveY = (int) getResources().getDimension(R.dimen.px17);
            Rect rect = new Rect();
            vgvItem.getChildAt(0).getGlobalVisibleRect(rect);
            TextView itemName = vgvItem.getChildAt(0).findViewById(R.id.tv_item_tv_series_item);
            tvItemFocus.setText(itemName.getText());
            // 移动高亮控件
            tvItemFocus.layout(rect.left - itemMoveX, rect.top - itemMoveY, rect.right + itemMoveX,
                    rect.bottom + itemMoveY);
            //注册监听
            registerFocusListener();
        }
    }

    /**
     * 注册监听
     */
    private void registerFocusListener() {
        // The listener watches focus changes anywhere in the window, and each call adds one more
        // listener.
        vgvItem.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            updateFocusHighlight(oldFocus, newFocus);
        });
    }

    private void updateFocusHighlight(View oldFocus, View newFocus) {
        // Only views whose direct parent is a VerticalGridView move the highlight. Focus on
        // anything else, such as the collect button or a recommendation, hides it.
        if (newFocus != null && newFocus.getParent() instanceof VerticalGridView) {
            //获取新焦点的位置
            Rect rect = new Rect();
            newFocus.getGlobalVisibleRect(rect);
            //设置移动宽度 top和bottom
            int itemMoveX = (int) getResources().getDimension(R.dimen.px15);
            int itemMoveY = (int) getResources().getDimension(R.dimen.px17);
            // When the new child's visible rect starts at or left of the screen's left edge, the
            // overlay is left where it was.
            if (rect.left <= 0) {
                return;
            }
            // 移动焦点高亮
            tvItemFocus.layout(rect.left - itemMoveX, rect.top - itemMoveY, rect.right + itemMoveX, rect.bottom + itemMoveY);
            // 设置显示文案
            tvItemFocus.setGravity(Gravity.CENTER);
            // Copies the episode label into the overlay so the enlarged highlight shows the same
            // text.
            TextView itemName = newFocus.findViewById(R.id.tv_item_tv_series_item);
            tvItemFocus.setText(itemName.getText());
            tvItemFocus.setVisibility(View.VISIBLE);
        } else {
            tvItemFocus.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bound to the collect button's click listener in the view binding.
     */
    @OnClick(R.id.iv_video_info_collect)
    public void clickFav() {
        // If deleting or saving fails, the method returns with no toast and no icon change, so the
        // icon keeps matching the stored state. Nothing is saved before the info has loaded.
        if (CollectedVideo.isVideoCollected(this, videoId)) {
            //已经收藏过，取消收藏
            if (!CollectedVideo.delCollectedVideo(this, videoId)) {
                return;
            }
            ToastUtil.showToast(getResources().getString(R.string.movie_info_cancel_success));
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_uncollect);
        } else if (videoInfo != null) {
            //没有收藏，收藏
            CollectedVideo video = new CollectedVideo(videoId, videoInfo.coverUrl, videoInfo.title, videoInfo.itemCount);
            if (!CollectedVideo.saveCollectedVideo(this, video)) {
                return;
            }
            ToastUtil.showToast(getResources().getString(R.string.movie_info_collect_success));
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_collect);
        }
    }

    /**
     * 检查是否可以播放
     */
    private boolean checkAccess(VideoInfo info) {
        // Returns true only when the info can be shown at once. In every path that shows a dialog
        // it returns false, and showing happens later or the screen closes.
        boolean canPlay = false;
        //判断是否有限制，是否是限制级，未设置密码不能播放时，要弹出提示，提示输入密码前往设置
        if (info.isSecret && !"".equals(PasswordCache.getPassword())) {
            String existPassword = PasswordCache.getPassword(); //从内存中取密码
            // A null cached password means none has been set, so a dialog that cannot be dismissed
            // offers to open parental controls or to close the screen.
            if (info.isSecret && existPassword == null) {
                //密码没有设置，前往设置
                new AlertDialog.Builder(this, R.style.dialog_holo)
                        .setCancelable(false)
                        .setTitle(R.string.warm_prompt)
                        .setMessage(getString(R.string.pg_need_password))
                        .setPositiveButton(getString(R.string.program_go_set_password), this::openParentalControls)
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                finish();
                            }
                        }).show();
            } else {
                //弹窗检验密码
                PasswordDialog passwordDialog = new PasswordDialog(this);
                passwordDialog.setCancelable(false); // 点击空白位置不能取消对话框
                // Hands the cached password to the dialog. Confirm binds this same info, and
                // cancel closes the screen.
                passwordDialog.showPassword(existPassword, new PasswordDialog.Callback() {

                    @Override
                    public void onConfirm() {
                        bindVideoInfo(info);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onKey(int keyCode, KeyEvent event) {

                    }
                });
            }
        } else {
            canPlay = true;
        }
        return canPlay;
    }

    //转到设置
    private void openParentalControls(DialogInterface dialog, int which) {
        Intent intent = new Intent(this, ParentalControlsActivity.class);
        this.startActivityForResult(intent, 4352);
        dialog.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK leaves the screen unloaded.
        if (requestCode == 4352) {
            // 从家长密码设置返回后重新加载
            if (resultCode == RESULT_OK) {
                loadVideoInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 加载电视剧推荐
     */
    private void loadRecommendations(VideoInfo info) {
        // Requests page 1 with 20 entries from the series' category.
        videoService.loadVideoSummaries(1, 20, info.categoryId, new LoadCallback<List<VideoSummary>>() {
            @Override
            public void loadSuccess(List<VideoSummary> summaries) {
                handleSummaries(summaries);
            }

            void handleSummaries(List<VideoSummary> summaries) {
                // An empty or null result hides the row, which also stops onKeyDown from sending
                // DOWN there.
                if (summaries != null && summaries.size() > 0) {
                    TvSeriesInfoActivity.this.summaries.clear();
                    TvSeriesInfoActivity.this.summaries.addAll(summaries);
                    rowAdapter.notifyDataSetChanged();
                    hgvRecommend.setVisibility(View.VISIBLE);
                } else {
                    hgvRecommend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void loadFail(String message) {
                // Hides the row without a toast, so a failed recommendation load does not affect
                // the rest of the screen.
                hgvRecommend.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the episode cells each time the screen resumes, once episodes exist.
        if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化组件：各项视图，数据，监听器
     */
    private void initViews() {
        // Sets the collect icon from the stored favourites before any info loads, so it matches
        // the stored state from the start.
        if (CollectedVideo.isVideoCollected(this, videoId)) {
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_collect);
        } else {
            ivCollect.setBackgroundResource(R.drawable.selector_movie_info_uncollect);
        }
        // Kept hidden until fillVideoInfo confirms there are episodes.
        vgvItem.setVisibility(View.INVISIBLE);
        // The column count 12 is repeated in onKeyDown and the focus callback. All three must
        // change together.
        vgvItem.setNumColumns(12);
        vgvItem.setVerticalSpacing((int) getResources().getDimension(R.dimen.px8));
        vgvItem.setHorizontalSpacing((int) getResources().getDimension(R.dimen.px4));
        vgvItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Rect rect = new Rect();
                tvItemFocus.getGlobalVisibleRect(rect);
                // Shifts the overlay up by the scrolled dy so it stays over the focused episode
                // while the grid scrolls.
                tvItemFocus.layout(rect.left, rect.top - dy, rect.right, rect.bottom - dy);
            }
        });
        summaries = new ArrayList<>();
        //推荐项适配器
        rowAdapter = new VideoRowAdapter(this, summaries, 3);
        rowAdapter.setItemListener(new VideoRowAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads from the shared summaries list that handleSummaries fills.
                openRecommendItem(summaries.get(position));
            }

            @Override
            public void onItemFocus(View v, boolean has, int position) {

            }


        });
        hgvRecommend.setNumRows(1);
        hgvRecommend.setAdapter(rowAdapter);
        hgvRecommend.setHorizontalSpacing(38);
        // Stays hidden until handleSummaries finds at least one recommendation.
        hgvRecommend.setVisibility(View.INVISIBLE);
    }

    private void openRecommendItem(VideoSummary summary) {
        // More than one item opens another series screen, otherwise the movie screen. Either way
        // this screen finishes, so back navigation does not stack detail screens.
        if (summary.itemCount > 1) {
            TvSeriesInfoActivity.start(this, summary.id);
        } else {
            MovieInfoActivity.start(this, summary.id);
        }
        finish();
    }

    /**
     * 填充基本信息
     */
    private void fillVideoInfo(VideoInfo info) {
        // Stored here so playItem and clickFav can use the same info later.
        videoInfo = info;
        tvDirectorTitle.setVisibility(View.VISIBLE);
        tvStarringTitle.setVisibility(View.VISIBLE);
        tvTypeTitle.setVisibility(View.VISIBLE);
        tvName.setText(info.title);
        tvSummary.setText(info.summary);
        tvDirector.setText(info.director);
        tvStarring.setText(info.actor);
        tvType.setText(info.categoryName);
        tvYear.setText(info.getReleaseYmd());
        // A blank background URL leaves the current image in place.
        if (StringUtils.isNotBlank(info.backgroundUrl)) {
            ImageLoader.loadBackground(this, getRealResourcePath(info.backgroundUrl), ivBackground);
        }
        if (info.items != null && info.items.size() > 0) {
            vgvItem.setVisibility(View.VISIBLE);
            seriesAdapter = new TvSeriesItemAdapter(this, info.items);
            seriesAdapter.setOnItemListener(new TvSeriesItemAdapter.OnItemListener() {
                @Override
                public void onItemClick(View v, int position) {
                    playItem(info.items.get(position));
                }

                @Override
                public void onItemFocusChange(View v, boolean hasFocus, int position) {
                    //当item获得焦点，当处于最后一行时，判断hgv是否有GONE.来控制DOWN键落点
                    if (hasFocus) {
                        //  每行的个数
                        int columns = 12;
                        // Focus is on the last row when no item exists 12 positions further on.
                        // With 30 episodes, position 20 gives 32 ≥ 30, so it is the last row.
                        // Position 17 gives 29 < 30, and item 29 lies below it.
                        int currPageLastRow = position + columns;
                        if (currPageLastRow >= info.items.size()) {
                            //当前页的最后一行，最后一行有两种可能，是列的整数倍以及不是整数倍两种
                            isLastRow = true;
                        } else {
                            isLastRow = false;
                        }
                        focusedIndex = position;
                    }
                }
            });
            vgvItem.setAdapter(seriesAdapter);
            // Message 0 reaches onLocalMessageReceive after a 500 delay, giving the grid time to
            // lay out its children before showFirstItemFocus reads child 0.
            sendLocalMessageDelay(0, null, 500);
        } else {
            // GONE rather than INVISIBLE, so the empty grid takes no space.
            vgvItem.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频
     */
    public void playItem(VideoItem selectedItem) {
        // A VOD-specific decoder mode, when set, overrides the general decoder mode. HD opens the
        // player in the common vod package, and any other value opens the sd package's player. The
        // whole episode list is passed along with the selected item.
        if (AppSettings.getVodDecoderMode() == null) {
            if (DecoderMode.HD.equals(AppSettings.getDecoderMode())) {
                VideoPlayActivity.start(TvSeriesInfoActivity.this, videoInfo.copyToSummary(), selectedItem, videoInfo.items);
            } else {
                com.vallalor.sd.activity.VideoPlayActivity.start(TvSeriesInfoActivity.this, videoInfo.copyToSummary(), selectedItem, videoInfo.items);
            }
        } else {
            if (DecoderMode.HD.equals(AppSettings.getVodDecoderMode())) {
                VideoPlayActivity.start(TvSeriesInfoActivity.this, videoInfo.copyToSummary(), selectedItem, videoInfo.items);
            } else {
                com.vallalor.sd.activity.VideoPlayActivity.start(TvSeriesInfoActivity.this, videoInfo.copyToSummary(), selectedItem, videoInfo.items);
            }
        }
    }

    // 延时消息：显示第一个选集的焦点高亮
    @Override
    protected void onLocalMessageReceive(int what, Object data) {
        // Clears focus from the collect button first, so the first episode is the one highlighted.
        if (what == 0) {
            ivCollect.clearFocus();
            showFirstItemFocus();
        }
    }
}
