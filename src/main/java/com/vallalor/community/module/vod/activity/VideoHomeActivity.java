/*
 * Drives the video home screen for a D-pad interface: a vertical category list, a one-row
 * subcategory strip and a paged video list hosted in a fragment. onCreate builds the three panes,
 * then asks VideoPresenter for categories. Focusing a category schedules a delayed selection, and
 * selecting one or clicking a subcategory requests page 1 of its videos. Every page response goes
 * through videoCallback, which compares the response's ids with categoryId and subCategoryId to
 * decide between replacing and appending, then stores them. onKeyDown moves focus between the
 * panes using the fragment's focused position and layout mode.
 */
package com.vallalor.community.module.vod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.vallalor.common.base.LoadingView;
import com.vallalor.common.channel.manager.CustomLinearLayoutManager;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.PageData;
import com.vallalor.common.entity.response.VideoCategory;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.presenter.VideoPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.RecyclerViewDivider;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.module.vod.adapter.VideoCategoryAdapter;
import com.vallalor.community.module.vod.adapter.VideoCategoryLevelTwoAdapter;
import com.vallalor.community.module.vod.fragment.VideoListFragment;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeActivity extends BaseActivity {

    @BindView(R.id.clt_root_bg)
    View vRootBg;
    @BindView(R.id.v_title_bg)
    View vTitleBg;
    @BindView(R.id.hgv_video_home_type)
    HorizontalGridView hgvType;
    @BindView(R.id.rv_video_home_category)
    RecyclerView rvCategory;
    @BindView(R.id.pb)
    ContentLoadingProgressBar pb;
    /**
     * Category row that the left and down keys send focus back to; set whenever a category gains
     * focus or is selected.
     */
    private View lastCategoryView;
    /**
     * Subcategory item that the up key returns to; reset to null when a category is focused or
     * selected, which changes how the down and right keys behave.
     */
    private View focusedSubView;
    private List<VideoCategory> categories;
    private List<VideoCategory> subCategories;
    private VideoCategoryAdapter categoryAdapter;
    private VideoCategoryLevelTwoAdapter subCategoryAdapter;
    private VideoListFragment listFragment;
    private VideoPresenter dataLoader;
    /**
     * Ids of the last page response, not of the last request; null until the first response, and a
     * null subCategoryId means the whole category.
     */
    private Long categoryId;
    private Long subCategoryId;
    /**
     * Category row and position recorded on focus, read when the delayed message 256 fires.
     */
    private View pendingFocusView;
    private int pendingFocusPosition;

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home_new);

        initViews();
        loadCategories();
    }

    private void loadCategories() {
        dataLoader = new VideoPresenter();
        dataLoader.loadCategories(categoryCallback);
    }

    /**
     * 加载栏目结果回调，用来更新UI。
     **/
    private LoadingView<List<VideoCategory>> categoryCallback = new LoadingView<List<VideoCategory>>() {
        @Override
        public void loadSuccess(List<VideoCategory> data) {
            // A null or empty result returns without touching the list, its visibility or focus.
            if (data == null || data.size() <= 0) {
                return;
            }
            categories.clear();
            categories.addAll(data);
            categoryAdapter.notifyDataSetChanged();
            rvCategory.setVisibility(View.VISIBLE);
            // The title background gives up focus and stops being focusable, so the focus request
            // lands on the category list and cannot drift back.
            vTitleBg.clearFocus();
            vTitleBg.setFocusable(false);
            rvCategory.requestFocus();
        }

        @Override
        public void showLoading() {
            if (pb != null) {
                pb.show();
            }
        }

        @Override
        public void hideLoading() {
            if (pb != null) {
                pb.hide();
            }
        }

        @Override
        public void loadFail(String message) {
            ToastUtil.showToast(message);
            // The screen closes when categories cannot be loaded.
            finish();
        }
    };


    /**
     * Reloads only when the category differs from the one of the last loaded page; reselecting it
     * only resets focus state. Example: with categoryId 3, a row with id 3 loads nothing, while id
     * 5 clears the subcategories, shows the strip only if category 5 has children, and requests
     * page 1 of 20 with no subcategory.
     */
    private void onCategorySelected(View view, int position) {
        focusedSubView = null;
        lastCategoryView = view;
        listFragment.clearFocusedPosition();
        VideoCategory category = categories.get(position);
        if (categoryId == null || !categoryId.equals(category.id)) {
            subCategories.clear();
            if (category.children != null && category.children.size() > 0) {
                hgvType.setVisibility(View.VISIBLE);
                subCategories.addAll(category.children);
            } else {
                hgvType.setVisibility(View.INVISIBLE);
            }
            subCategoryAdapter.notifyDataSetChanged();
            dataLoader.loadPagedVideos(1, 20, category.id, null, videoCallback);
        }
    }


    private void initViews() {
        initCategories();
        initSubCategories();
        initVideoList();
        loadBackground();
    }

    /**
     * Paints the root background from the app config; a missing config or blank value leaves the
     * layout's own background.
     */
    private void loadBackground() {
        AppConfig appConfig = AppSettings.getAppConfig();
        if (appConfig != null) {
            String defaultBackground = appConfig.defaultBackground;
            if (StringUtils.isNotBlank(defaultBackground)) {
                ImageLoader.loadBackground(this, getRealResourcePath(defaultBackground), vRootBg);
            }
        }
    }


    private void initSubCategories() {
        subCategories = new ArrayList<>();
        subCategoryAdapter = new VideoCategoryLevelTwoAdapter(this, subCategories, new VideoCategoryLevelTwoAdapter.LevelTwoListener() {
            @Override
            public void onItemFocusChange(View view, boolean hasFocus) {
                // Runs on focus gained and lost alike, recording the view and clearing the list's
                // remembered focus position.
                focusedSubView = view;
                listFragment.clearFocusedPosition();
            }

            @Override
            public void onItemClick(Long id, View currentView) {
                focusedSubView = currentView;
                // Uses the category whose subcategories are shown, which the last loaded page
                // may trail. Clearing subCategoryId makes page 1 replace the list, even on a
                // second click of the same subcategory.
                subCategoryId = null;
                dataLoader.loadPagedVideos(1, 20, subCategories.get(0).categoryId, id, videoCallback);
            }
        });

        // A single row makes the grid a horizontal strip.
        hgvType.setNumRows(1);
        hgvType.setAdapter(subCategoryAdapter);
    }

    private void initVideoList() {
        listFragment = new VideoListFragment();
        Bundle args = new Bundle();
        // The fragment reads this argument; its page requests come back through the listener set
        // below.
        args.putBoolean("isNeedPaging", true);
        listFragment.setArguments(args);
        listFragment.setPagingListener(new VideoListFragment.PagingListener() {
            @Override
            public void loadPage(int pageSize, int pageIndex) {
                // Adds one to the fragment's pageIndex before requesting, and reuses the last
                // loaded ids, so extra pages follow the list currently shown.
                dataLoader.loadPagedVideos(pageIndex + 1, pageSize, categoryId, subCategoryId, videoCallback);
            }
        });
        // commitNow adds the fragment synchronously, so it exists before loadCategories runs and
        // before any callback uses listFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.flt_video_list, listFragment).commitNow();
    }

    private VideoPresenter.PageLoadCallback<PageData<VideoSummary>> videoCallback = new VideoPresenter.PageLoadCallback<PageData<VideoSummary>>() {

        @Override
        public void onPageLoaded(Long category, Long subCategory, PageData<VideoSummary> data) {
            // A response continues the current list only when both ids match the stored ones;
            // subcategories match when both are null or equal. Example: stored (3, null) and a
            // response for (3, 7) replace the list; a later response for (3, 7) appends.
            boolean isNewPaging = true;
            if (category.equals(categoryId) && (subCategory == subCategoryId || subCategory != null && subCategory.equals(subCategoryId))) {
                isNewPaging = false;
            }
            if (data != null && data.rows != null && data.rows.size() > 0) {
                if (isNewPaging) {
                    listFragment.setData(data.rowCount, data.rows);
                } else {
                    listFragment.appendData(data.rowCount, data.rows);
                }
            } else {
                // An empty page clears the list only for a new selection; for a continuation the
                // rows already shown stay.
                if (isNewPaging) {
                    listFragment.setData(0, new ArrayList<VideoSummary>());
                }
            }
            // Stored after every response, which is what the next comparison and later paging rely
            // on.
            categoryId = category;
            subCategoryId = subCategory;
        }

        @Override
        public void showLoading() {
            if (pb != null) {
                pb.show();
            }
        }

        @Override
        public void hideLoading() {
            if (pb != null) {
                pb.hide();
            }
            // Also clears the fragment's loading flag once the request ends.
            if (listFragment != null) {
                listFragment.setLoading(false);
            }
        }

        @Override
        public void loadFail(String message) {
            ToastUtil.showToast(message);
        }

        @Override
        public void loadSuccess(PageData<VideoSummary> data) {

        }
    };

    private void initCategories() {
        categories = new ArrayList<>();
        categoryAdapter = new VideoCategoryAdapter(categories, new VideoCategoryAdapter.OnCategoryListener() {


            @Override
            public void onCategoryClick(View view, int position) {
                // A click selects at once and cancels any selection still pending from focus.
                clearMessage(256);
                onCategorySelected(view, position);
            }

            @Override
            public void onCategoryFocusChange(View view, boolean hasFocus, int position) {
                // Focus only schedules the selection: any pending message 256 is removed and a new
                // one is sent 800 ms later, so moving quickly through categories loads only the
                // row where focus rests.
                if (hasFocus) {
                    pendingFocusView = view;
                    pendingFocusPosition = position;
                    focusedSubView = null;
                    lastCategoryView = view;
                    listFragment.clearFocusedPosition();
                    clearMessage(256);
                    sendLocalMessageDelay(256, 0, 800);
                }
            }
        });

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Vertical list with a divider drawable between category rows.
        RecyclerViewDivider divider = new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_channel_group, 0);
        rvCategory.addItemDecoration(divider);
        rvCategory.setLayoutManager(layoutManager);
        rvCategory.setAdapter(categoryAdapter);
    }

    /**
     * Intercepts D-pad and menu keys to move focus across the three panes; returning true consumes
     * the key, otherwise the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 获取当前的焦点位置
        if (listFragment != null) {
            int focusedPosition = listFragment.getFocusedPosition();
            boolean isSingle = listFragment.isVertical();
            // Position tests depend on the list mode. Vertical mode treats rows as five wide: 7 is
            // in row 2, column 3, and with 23 items position 18 counts as bottom since 23 - 18 =
            // 5. Otherwise even positions are the top row, odd the bottom, and only 0 and 1 are in
            // the first column. The last-column test applies only in vertical mode.
            boolean isListTopPosition = (isSingle && focusedPosition < 5) || (!isSingle && (focusedPosition %2 == 0));
            boolean isListBottomPosition = (isSingle && (listFragment.getVideoList().size() - focusedPosition <= 5)) || (!isSingle && (focusedPosition %2 == 1));
            boolean isFirstColumnPosition = (isSingle && (focusedPosition % 5 == 0)) || (!isSingle && ((focusedPosition == 1 || focusedPosition == 0)));
            boolean isLastColumnPosition = isSingle && (focusedPosition % 5 == 4);
            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                // 向左：位于节目列表第一列时，聚焦到栏目列表
                if (isFirstColumnPosition && lastCategoryView != null) {
                    lastCategoryView.requestFocus();
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                // 向上按键响应
                if (listFragment.isOrientationFocused() || (!listFragment.isOrientationVisible() && isListTopPosition && listFragment.hasFocusedChild())) {
                    // 焦点位于筛选UI，或不存在筛选UI且位于节目列表首行时，焦点切换到二级栏目
                    if (focusedSubView != null) {
                        focusedSubView.requestFocus();
                    } else if (hgvType != null && hgvType.getChildCount() > 0) {
                        hgvType.requestFocus();
                    }
                    // Up is consumed here even when the strip has no children to focus.
                    return true;
                } else {
                    // 向上：二级栏目已聚焦则不响应；位于节目列表首行且筛选UI可见时聚焦筛选UI
                    if (focusedSubView != null && focusedSubView.hasFocus()) {
                        // Up from a focused subcategory is swallowed so focus stays in the strip.
                        return true;
                    }
                    if (isListTopPosition && listFragment.hasFocusedChild() && listFragment.isOrientationVisible()) {
                        return listFragment.requestOrientationFocus();
                    }
                }
            } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                // 向下按键响应
                if (isListBottomPosition && listFragment.hasFocusedChild()) {
                    // 位于节目列表末行，不响应
                    return true;
                } else if (focusedPosition == ListView.INVALID_POSITION && listFragment.getVideoList().size() == 0 && focusedSubView != null) {
                    // 向下：不存在可选节目，且已选中子分类，则将焦点切换到主频道分类
                    if (lastCategoryView != null) {
                        // Clearing both ids makes selecting the same category reload, because
                        // onCategorySelected skips a category equal to categoryId.
                        subCategoryId = null;
                        categoryId = null;
                        lastCategoryView.requestFocus();
                        return true;
                    }
                } else if (listFragment.isOrientationFocused()) {
                    // 向下：焦点处于筛选UI时，焦点回到节目列表
                    listFragment.restoreFocus();
                    return true;
                } else if (focusedPosition == ListView.INVALID_POSITION && listFragment.getVideoList().size() > 0 && focusedSubView != null) {
                    // 向下：节目列表未聚焦且存在节目，已选中子分类时，切换到筛选项
                    return listFragment.requestOrientationFocus();
                }
            } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                // 向右：位于节目列表最右列，或无节目且未选中子分类时，不响应
                if (isLastColumnPosition || (listFragment.getVideoList().size() == 0 && focusedSubView == null)) {
                    return true;
                } else {
                    // Right from the category list jumps into the video list; from other panes the
                    // default handling moves focus.
                    if (rvCategory.getFocusedChild() != null) {
                        // 向右：位于分类项，则聚焦到节目列表，否则不作处理
                        listFragment.restoreFocus();
                        return true;
                    }
                }
            } else if (SystemUtils.isMenuKey(keyCode)) {
                // Menu toggles the list layout and still passes the key on.
                listFragment.toggleOrientation();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLocalMessageReceive(int what, Object object) {
        super.onLocalMessageReceive(what, object);
        // Message 256 is the delayed selection scheduled on category focus, using the row and
        // position recorded then.
        if (what == 256) {
            onCategorySelected(pendingFocusView, pendingFocusPosition);
        }
    }
}
