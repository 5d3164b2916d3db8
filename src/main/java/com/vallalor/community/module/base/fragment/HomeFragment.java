/*
 * Home tab screen with search, favorites and history shortcuts and up to four cover tiles. Tile
 * data is requested through VideoPresenter only when the app config's vodProvider contains
 * "local". That happens once the view is created and again when the bus delivers tag 3000008.
 * Results land in loadSuccess, which fills the tiles in order and records the shown items in
 * listVs, and clickView maps a tile's position back to listVs to open the series or movie detail
 * screen. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView,
 * so its @Sub method is subscribed only between those two calls.
 */
package com.vallalor.community.module.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.common.base.LoadingView;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.presenter.VideoPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.customize.view.FocusLayout;
import com.vallalor.community.customize.view.RoundedImageView;
import com.vallalor.community.module.collect.activity.CollectionActivity;
import com.vallalor.community.module.recent.activity.HistoryActivity;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;
import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;
import com.vallalor.community.module.vod.activity.VideoSearchActivity;
import com.vallalor.community.mvp.BaseFragment;
import com.vallalor.community.mvp.FragmentComponent;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SubHost
public class HomeFragment extends BaseFragment implements LoadingView<List<VideoSummary>> {

    @BindView(R.id.flt_home_search)
    FrameLayout fltSearch;

    @BindView(R.id.flt_home_favorites)
    FrameLayout fltFavorites;

    @BindView(R.id.flt_home_history)
    FrameLayout fltHistory;

    @BindView(R.id.iv_home_movie_1)
    RoundedImageView rivMovie1;

    @BindView(R.id.iv_home_movie_2)
    RoundedImageView rivMovie2;

    @BindView(R.id.iv_home_movie_3)
    RoundedImageView rivMovie3;
    @BindView(R.id.iv_home_movie_4)
    RoundedImageView rivMovie4;
    /**
     * Shown and hidden through the LoadingView callbacks; the binding's unbind() sets it to null,
     * hence the null checks.
     */
    @BindView(R.id.pb)
    ContentLoadingProgressBar pb;

    private View rootView;

    /**
     * Overlay added over the whole layout and registered for global focus changes on the root
     * view's tree.
     */
    private FocusLayout mFocusLayout;

    VideoPresenter vodPresenter;

    /**
     * Summaries actually shown, in tile order, so index 0 belongs to the first tile; null until
     * the first successful load.
     */
    private List<VideoSummary> listVs;

    private void bindListener(View view) {
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusLayout);
    }

    @OnClick(R.id.flt_home_favorites)
    public void clickFavorite() {
        CollectionActivity.start(getActivity());
    }

    @OnClick(R.id.flt_home_history)
    public void clickHistory() {
        HistoryActivity.start(getActivity());
    }

    @OnClick(R.id.flt_home_search)
    public void clickSearch() {
        VideoSearchActivity.start(getActivity());
    }

    @OnClick({R.id.iv_home_movie_1, R.id.iv_home_movie_2, R.id.iv_home_movie_3, R.id.iv_home_movie_4})
    public void clickView(View v) {
        if (listVs != null) {
            VideoSummary vs = null;
            // Tile position maps straight to a list index; if fewer items were shown, get throws,
            // the catch swallows it and vs stays null, so the click does nothing.
            try {
                switch (v.getId()) {
                    case R.id.iv_home_movie_1:
                        vs = listVs.get(0);

                        break;
                    case R.id.iv_home_movie_2:
                        vs = listVs.get(1);
                        break;
                    case R.id.iv_home_movie_3:
                        vs = listVs.get(2);
                        break;
                    case R.id.iv_home_movie_4:
                        vs = listVs.get(3);
                        break;
                }
            } catch (Exception e) {

            }
            if (vs != null) {
                // An itemCount above one opens the series screen; a count of 1 or less opens the
                // single-movie screen.
                if (vs.itemCount > 1) {
                    TvSeriesInfoActivity.start(getActivity(), vs.id);
                } else {
                    MovieInfoActivity.start(getActivity(), vs.id);
                }
            }
        }
    }

    @Sub(tag = 3000008)
    public void configLoadFinish() {
        if (isLocalVod()) {
            forceLoadData();
        }
    }

    public void forceLoadData() {
        // Passes this fragment as the LoadingView, so progress and results come back through
        // showLoading, hideLoading, loadSuccess and loadFail.
        vodPresenter.loadVideoSummaries(1, 4, null, this);
    }

    @Override
    public void hideLoading() {
        if (pb != null) {
            pb.hide();
        }
    }

    @Override
    protected void initInject(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    public boolean isLocalVod() {
        AppConfig appConfig = AppSettings.getAppConfig();
        // A missing config or provider counts as not local; any provider string containing
        // "local", such as "local-vod", qualifies.
        return (appConfig != null && appConfig.vodProvider != null && appConfig.vodProvider.contains("local"));
    }

    @Override
    public void loadFail(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void loadSuccess(List<VideoSummary> data) {
        // max is the number of tiles to fill, capped at four: 2 items give 2, and 7 items give 4.
        int max = data.size() > 3 ? 4 : data.size();
        // All tiles start hidden and are shown only when a cover is assigned, so tiles left from
        // an earlier load disappear.
        rivMovie1.setVisibility(View.INVISIBLE);
        rivMovie2.setVisibility(View.INVISIBLE);
        rivMovie3.setVisibility(View.INVISIBLE);
        rivMovie4.setVisibility(View.INVISIBLE);
        listVs = new ArrayList<>();
        String url;
        int index = 1;
        for (VideoSummary vs : data) {
            // Items without a cover are skipped without advancing index, so later items move up
            // into the free tile.
            if (!StringUtils.isNotBlank(vs.coverUrl))
                continue;
            switch (index) {
                case 1:
                    listVs.add(vs);
                    rivMovie1.setVisibility(View.VISIBLE);
                    url = getRealResourcePath(vs.coverUrl);
                    ImageLoader.loadNoFadeWithPlaceholder(HomeFragment.this, url, rivMovie1, R.drawable.bg_video_default);
                    break;
                case 2:
                    listVs.add(vs);
                    rivMovie2.setVisibility(View.VISIBLE);
                    url = getRealResourcePath(vs.coverUrl);
                    ImageLoader.loadNoFadeWithPlaceholder(HomeFragment.this, url, rivMovie2, R.drawable.bg_video_default);
                    break;
                case 3:
                    listVs.add(vs);
                    rivMovie3.setVisibility(View.VISIBLE);
                    url = getRealResourcePath(vs.coverUrl);
                    ImageLoader.loadNoFadeWithPlaceholder(HomeFragment.this, url, rivMovie3, R.drawable.bg_video_default);
                    break;
                case 4:
                    listVs.add(vs);
                    rivMovie4.setVisibility(View.VISIBLE);
                    url = getRealResourcePath(vs.coverUrl);
                    ImageLoader.loadNoFadeWithPlaceholder(HomeFragment.this, url, rivMovie4, R.drawable.bg_video_default);
                    break;
            }
            // Example: 5 items with the second lacking a cover give max 4; items 1, 3, 4 and 5
            // fill tiles 1 to 4, and index reaching 5 stops the loop. With 3 items and one blank
            // cover, max is 3, but only two tiles fill and the loop ends with the data.
            index++;
            if (index > max)
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getInstance().register(this);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFocusLayout = new FocusLayout(getActivity());
        ((ViewGroup) rootView).addView(mFocusLayout, params);
        bindListener(rootView);
        // The presenter is created here, before the first forceLoadData, which depends on it.
        vodPresenter = new VideoPresenter();
        if (isLocalVod()) {
            forceLoadData();
        }
    }

    @Override
    public void showLoading() {
        if (pb != null) {
            pb.show();
        }
    }
}
