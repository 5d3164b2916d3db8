/*
 * Runs a search screen with a six-column on-screen keyboard of letters and digits. Each key press
 * or delete sends the whole input text to VideoPresenter, and a successful response replaces the
 * results list or shows the empty view. Choosing a result opens a series or a movie detail screen
 * depending on its item count. After each resume, a delayed local message moves focus to the first
 * key.
 */
package com.vallalor.community.module.vod.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.common.base.LoadingView;
import com.vallalor.common.channel.manager.CustomLinearLayoutManager;
import com.vallalor.common.entity.response.PageData;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.presenter.VideoPresenter;
import com.vallalor.common.view.RecyclerViewItem;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.module.vod.adapter.KeyBoardAdapter;
import com.vallalor.community.module.vod.adapter.SearchResultAdapter;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.DensityUtils;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchActivity extends BaseActivity {

    /**
     * 搜索清空
     */
    @BindView(R.id.vod_search_clear)
    TextView mSearchClearBtn;

    /**
     * 搜索内容
     */
    @BindView(R.id.vod_search_input)
    TextView mSearchInputView;

    /**
     * 关键字键盘
     */
    @BindView(R.id.vod_search_key_board)
    RecyclerView mSearchKeyBoardView;

    /**
     * 搜索删除单个
     */
    @BindView(R.id.vod_search_delete)
    TextView mSearchDelBtn;

    /**
     * 搜索结果
     */
    @BindView(R.id.vod_search_value)
    RecyclerView mVodSearchValueView;

    /**
     * 无数据
     */
    @BindView(R.id.vod_search_empty)
    TextView mVodSearchEmptyData;


    /**
     * Created on the first non-blank search and reused afterwards.
     */
    VideoPresenter searchApi;

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VideoSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_search);

        // Six columns over 36 keys give six rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchKeyBoardView.setLayoutManager(gridLayoutManager);

        // 5 dp converted to pixels, used as spacing on every side of each key.
        int width = (int) DensityUtils.dpToPx(this, 5);
        int height = (int) DensityUtils.dpToPx(this, 5);
        mSearchKeyBoardView.addItemDecoration(new RecyclerViewItem(width, height, width, height));
        mSearchKeyBoardView.setAdapter(createKeyBoardAdapter());


        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mVodSearchValueView.setLayoutManager(customLinearLayoutManager);
        height = (int) DensityUtils.dpToPx(this, 5);
        // Results get vertical spacing only.
        mVodSearchValueView.addItemDecoration(new RecyclerViewItem(0, height, 0, height));
    }

    private KeyBoardAdapter createKeyBoardAdapter() {
        // 按键 A-Z 与 0-9
        List<String> keys = new ArrayList<>();
        // Letters A to Z, then digits 0 to 9: 36 keys in that order.
        for (int i = 'A'; i <= 'Z'; i++) {
            keys.add((char) i + "");
        }

        for (int i = '0'; i <= '9'; i++) {
            keys.add((char) i + "");
        }

        return new KeyBoardAdapter(keys, new KeyBoardAdapter.KeyClickListener() {
            @Override
            public void onClick(String key) {
                onKeyInput(key);
            }
        });
    }

    private void search(String keyWord) {
        // Blank queries send no request, so the last results stay on screen.
        if (StringUtils.isBlank(keyWord)) {
            return;
        }
        if (searchApi == null) {
            searchApi = new VideoPresenter();
        }

        searchApi.searchVideos(keyWord, new LoadingView<PageData<VideoSummary>>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void loadSuccess(PageData<VideoSummary> pageData) {
                // Null data or rows leave the current results; an empty rows list shows the empty
                // view.
                if (pageData != null && pageData.rows != null){
                    showResults(pageData.rows);
                }
            }

            @Override
            public void loadFail(String message) {
                ToastUtil.showToast(message);
            }
        });
    }

    @OnClick({R.id.vod_search_clear})
    public void clickClear() {
        // Empties the input but sends no search.
        mSearchInputView.setText("");
    }

    @OnClick({R.id.vod_search_delete})
    public void clickDelete() {
        // Removes the last character and searches with what remains; deleting the only character
        // leaves the input empty and sends nothing.
        if (mSearchInputView.length() > 0) {
            CharSequence text = mSearchInputView.getText().subSequence(0, mSearchInputView.length() - 1);
            mSearchInputView.setText(text);
            if (mSearchInputView.length() > 0) {
                search(mSearchInputView.getText().toString());
            }
        }
    }

    private void onKeyInput(String data) {
        mSearchInputView.append(data);
        // Searches the whole text after every key: pressing A then B searches "A", then "AB".
        search(mSearchInputView.getText().toString());
    }



    public void showResults(List<VideoSummary> results) {
        if (results.isEmpty()) {
            mVodSearchValueView.setVisibility(View.GONE);
            mVodSearchEmptyData.setVisibility(View.VISIBLE);
        } else {
            mVodSearchValueView.setVisibility(View.VISIBLE);
            mVodSearchEmptyData.setVisibility(View.GONE);

            // A new adapter is built for each result set; the selection listener does nothing.
            mVodSearchValueView.setAdapter(new SearchResultAdapter(results, new SearchResultAdapter.OnItemSelectedListener() {
                @Override
                public void onSelected(int position) {

                }
            }, new SearchResultAdapter.OnItemClickListener() {
                @Override
                public void onClick(VideoSummary vodSearchItemBean) {
                    onResultClick(vodSearchItemBean);
                }
            }));
        }
    }

    private void onResultClick(VideoSummary summary) {
        openDetail(summary);
    }

    public void openDetail(VideoSummary bean) {
        // More than one item opens the series screen; one or zero opens the movie screen.
        if (bean.itemCount > 1) {
            TvSeriesInfoActivity.start(this, bean.id);
        } else {
            MovieInfoActivity.start(this, bean.id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 延迟让键盘第一个按键获取焦点
        sendLocalMessageDelay(1, "", 500);
    }

    @Override
    protected void onLocalMessageReceive(int what, Object object) {
        // Message 1 requests focus on the keyboard's first child view.
        if (what == 1) {
            if (mSearchKeyBoardView != null) {
                mSearchKeyBoardView.getChildAt(0).requestFocus();
            }
        }
    }
}
