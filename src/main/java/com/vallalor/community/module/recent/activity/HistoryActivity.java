/*
 * Shows watched videos for one of three time ranges, picked by focusing one of three tabs.
 * selectedRange holds the current range. Focusing a tab records it in lastFocusedView and, when
 * the range changes, asks the presenter to reload, and onStart reloads the current range. The
 * presenter answers through onLoaded before the call returns; onLoaded copies the result into
 * historyVideos and feeds the fragment, or hides the list container when there are no videos.
 * D-pad up from the orientation control, or from the top row when that control is hidden, returns
 * focus to the last tab.
 */
package com.vallalor.community.module.recent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.community.R;
import com.vallalor.community.cache.PasswordCache;
import com.vallalor.community.module.recent.presenter.HistoryPresenter;
import com.vallalor.community.module.vod.fragment.VideoListFragment;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HistoryActivity extends BaseActivity implements HistoryPresenter.LoadCallback {

    @BindView(R.id.flt_video_list) FrameLayout fltVideoList;
    @BindView(R.id.tv_history_3_days) TextView tvLastThreeDays;
    @BindView(R.id.tv_history_last_week) TextView tvLastWeek;
    @BindView(R.id.tv_history_last_month) TextView tvLastMonth;
    @BindView(R.id.clt_root_bg) View vRootBg;

    private VideoListFragment videoListFragment;
    /**
     * The tab that last gained focus; D-pad up returns focus to it, or to the three-days tab while
     * it is still null.
     */
    private View lastFocusedView;
    /**
     * Holds one of the presenter's range constants; onCreate sets it before any load, because the
     * default 0 matches none of them.
     */
    private int selectedRange;
    private List<VideoSummary> historyVideos;

    @Inject HistoryPresenter historyPresenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HistoryActivity.class));
    }

    private void onLastMonthFocus(View view, boolean focused) {
        if (focused) {
            lastFocusedView = view;
            selectLastMonth();
        }
    }

    private void onLastWeekFocus(View view, boolean focused) {
        if (focused) {
            lastFocusedView = view;
            selectLastWeek();
        }
    }

    private void onLastThreeDaysFocus(View view, boolean focused) {
        if (focused) {
            lastFocusedView = view;
            selectLastThreeDays();
        }
    }

    private void bindFocusListeners() {
        tvLastThreeDays.setOnFocusChangeListener((view, focused) -> onLastThreeDaysFocus(view, focused));
        tvLastWeek.setOnFocusChangeListener((view, focused) -> onLastWeekFocus(view, focused));
        tvLastMonth.setOnFocusChangeListener((view, focused) -> onLastMonthFocus(view, focused));

        // The background is loaded as part of this setup, so it runs once from onCreate.
        loadBackground();
    }

    private void loadBackground() {
        AppConfig appConfig = PasswordCache.getAppConfig();
        if (appConfig != null && StringUtils.isNotBlank(appConfig.defaultBackground))
            ImageLoader.loadBackground(this, getRealResourcePath(appConfig.defaultBackground), vRootBg);
    }

    private void requestVideos() {
        // The presenter calls onLoaded before this returns, so the list is updated synchronously.
        historyPresenter.loadHistory(selectedRange, this);
    }

    private void showVideoList() {
        videoListFragment = new VideoListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flt_video_list, videoListFragment)
                .commitNow();
    }

    public void selectLastThreeDays() {
        // Focusing the tab of the range already shown does nothing. Example: onCreate sets the
        // three-days range, so the first three-days focus skips the reload, while focusing the
        // week tab sets 2 and loads.
        if (selectedRange != historyPresenter.LAST_THREE_DAYS) {
            selectedRange = historyPresenter.LAST_THREE_DAYS;
            requestVideos();
        }
    }

    @Override public void onLoaded(List<VideoSummary> list) {
        // The presenter returns null for a range outside its three constants, and addAll would
        // then throw, so selectedRange must stay one of them.
        if (historyVideos == null) historyVideos = new ArrayList<>();
        else historyVideos.clear();

        historyVideos.addAll(list);

        // INVISIBLE keeps the layout space, and the fragment keeps its old data hidden because
        // setData is skipped.
        if (historyVideos.size() == 0) fltVideoList.setVisibility(View.INVISIBLE);
        else {
            fltVideoList.setVisibility(View.VISIBLE);
            videoListFragment.setData(historyVideos.size(), historyVideos);
        }
    }

    public void selectLastWeek() {
        if (selectedRange != historyPresenter.LAST_WEEK) {
            selectedRange = historyPresenter.LAST_WEEK;
            requestVideos();
        }
    }

    public void selectLastMonth() {
        if (selectedRange != historyPresenter.LAST_MONTH) {
            selectedRange = historyPresenter.LAST_MONTH;
            requestVideos();
        }
    }

    @Override protected void initInject(ActivityComponent component) {
        component.inject(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // Set before onStart, which loads this range.
        selectedRange = historyPresenter.LAST_THREE_DAYS;
        // Focus is requested before the listeners are bound, so this first focus does not go
        // through selectLastThreeDays.
        tvLastThreeDays.requestFocus();

        bindFocusListeners();
        // The fragment must exist before onStart, since onLoaded calls setData on it without a
        // null check.
        showVideoList();
    }

    @Override protected void onStart() {
        super.onStart();
        // Reloads the current range each time the screen starts, picking up videos watched in the
        // meantime.
        requestVideos();

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (videoListFragment != null) {
            // Example: in vertical mode positions 0 to 4 count as the top row; in the other mode
            // even positions do.
            int position = videoListFragment.getFocusedPosition();
            boolean vertical = videoListFragment.isVertical();
            // True when the focused item sits in the top row of the list
            boolean inTopRow = (vertical && position < 5) || (!vertical && position % 2 == 0);

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // Moving up past the list returns focus to the last selected range tab
                if (videoListFragment.isOrientationFocused() ||
                        (!videoListFragment.isOrientationVisible() && inTopRow)) {

                    if (lastFocusedView != null) lastFocusedView.requestFocus();
                    else tvLastThreeDays.requestFocus();

                    // Consumes the key so default focus search does not move focus again.
                    return true;

                } else if (inTopRow && videoListFragment.isOrientationVisible() && videoListFragment.hasFocusedChild()) {
                    // With the orientation control visible, the first up from the top row goes to
                    // that control; a second up then reaches the tabs through the branch above.
                    return videoListFragment.requestOrientationFocus();
                }

            } else if (SystemUtils.isMenuKey(keyCode)) {
                // The menu key toggles orientation but is still passed on to the superclass.
                videoListFragment.toggleOrientation();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
