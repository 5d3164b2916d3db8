/*
 * Shows a list of video summaries in one of two leanback grids: a two-row horizontal grid or a
 * five-column vertical grid. Both grids share one adapter and one backing list. onCreateView binds
 * the views and reads the paging flag, then onViewCreated loads the saved orientation and runs
 * setupViews, which must happen before setData or appendData because those use the adapter it
 * creates. The host fills the list with setData; when paging is on, focusing items near the end
 * calls PagingListener.loadPage, and appendData adds a batch and advances the page counter.
 */
package com.vallalor.community.module.vod.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.community.R;
import com.vallalor.community.cache.PasswordCache;
import com.vallalor.community.module.common.adapter.VideoRowAdapter;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;
import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment {
    @BindView(R.id.hgv_video_list) HorizontalGridView hgvVideoList;
    @BindView(R.id.vgv_video_list) VerticalGridView vgvVideoList;
    @BindView(R.id.iv_video_list_orientation) ImageView ivOrientation;
    private List<VideoSummary> videoList;
    private boolean vertical;

    private VideoRowAdapter adapter;
    /**
     * Position of the last item that gained focus; starts at 0 and is set to -1 when the
     * orientation changes or clearFocusedPosition runs.
     */
    private int focusedPosition;
    /**
     * Item view that last gained focus, used by restoreFocus; reset to null whenever the data is
     * replaced or the grids swap.
     */
    private View focusedView;
    View rootView;
    // 全部视频条目数
    private int totalCount;
    // 是否正在加载数据
    private boolean loading = false;
    // 查找更多时，调用翻页接口
    private PagingListener pagingListener;
    // 当前第几页数据
    private int currentPage = 1;
    // 当列表获焦时，是否需要向后端请求更多数据
    private boolean needPaging = false;

    private void onDataChanged() {
    }

    /**
     * 让第一个item获焦
     */
    private void requestChildFocus() {
        View child;
        if (vertical) {
            // Only children already laid out count, so for an empty or not yet laid out grid the
            // call does nothing.
            if (vgvVideoList.getChildCount() <= 0) {
                return;
            }
            child = vgvVideoList.getChildAt(0);
        } else {
            if (hgvVideoList.getChildCount() <= 0) {
                return;
            }
            child = hgvVideoList.getChildAt(0);
        }
        child.requestFocus();
    }

    private void setupViews() {
        // The button's visibility follows the saved hidden flag that toggleOrientation writes.
        if (AppSettings.isHideOrientation())
            ivOrientation.setVisibility(View.GONE);
        else ivOrientation.setVisibility(View.VISIBLE);
        // This list instance is handed to the adapter and later filled in place by setData and
        // appendData.
        videoList = new ArrayList<>();
        adapter = new VideoRowAdapter(getActivity(), videoList, 1);
        if (vertical) {
            vgvVideoList.setVisibility(View.VISIBLE);
            hgvVideoList.setVisibility(View.GONE);
            ivOrientation.setImageResource(R.drawable.selector_vod_v);
        } else {
            vgvVideoList.setVisibility(View.GONE);
            hgvVideoList.setVisibility(View.VISIBLE);
            ivOrientation.setImageResource(R.drawable.selector_vod_h);
        }
        // 横向排列
        hgvVideoList.setNumRows(2);
        // Both grids get the same adapter here even though only one is visible; clickOrientation
        // later detaches it from whichever grid it hides.
        hgvVideoList.setHorizontalSpacing((int) getResources().getDimension(R.dimen.px22));
        hgvVideoList.setAdapter(adapter);
        // 纵向排列
        vgvVideoList.setNumColumns(5);
        vgvVideoList.setHorizontalSpacing((int) getResources().getDimension(R.dimen.px22));
        vgvVideoList.setVerticalSpacing((int) getResources().getDimension(R.dimen.px22));
        vgvVideoList.setAdapter(adapter);

        adapter.setItemListener(new VideoRowAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(View v, int position) {
                VideoSummary summary = videoList.get(position);
                openDetail(summary);
            }

            @Override
            public void onItemFocus(View v, boolean focus, final int position) {
                // Focus is recorded only when gained; losing focus keeps the last position and
                // view.
                if (focus) {
                    focusedPosition = position;
                    focusedView = v;
                }
                // Paging stays off unless the fragment arguments set isNeedPaging to true.
                if (!needPaging) {
                    return;
                }
                if (vertical) {
                    // Vertical grid: a page is requested when focus reaches the last ten loaded
                    // items, no load is pending and fewer than totalCount are loaded; with 20
                    // loaded of 50, focusing position 10 or later triggers it.
                    if (!loading && videoList.size() < totalCount && position >= (videoList.size() - 10)) {
                        if (pagingListener != null) {
                            // loading is set before the request so further focus events do not
                            // send duplicates; setData, appendData or setLoading clear it.
                            loading = true;
                            pagingListener.loadPage(20, currentPage);
                        }
                    }
                } else {
                    // Horizontal grid: the threshold is six items into the newest page, so on page
                    // 1 position 6 triggers, and after one appendData (currentPage 2) position 26
                    // does.
                    if (!loading && videoList.size() < totalCount && position >= ((currentPage - 1) * 20 + 6)) {
                        if (pagingListener != null) {
                            loading = true;
                            // The page number sent is the current counter, which appendData
                            // advances only after a batch is appended.
                            pagingListener.loadPage(20, currentPage);
                        }
                    }
                }
            }
        });
    }

    public List<VideoSummary> getVideoList() {
        return videoList;
    }

    /**
     * Replaces the whole list and resets paging to page 1; ignored once the fragment is detached.
     * Must run after setupViews, since it notifies the adapter created there.
     */
    public void setData(int totalCount, List<VideoSummary> data) {
        if (isDetached()) {
            return;
        }
        this.totalCount = totalCount;
        this.currentPage = 1;
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        // Cleared and refilled instead of reassigned, so the list stays the same instance that
        // setupViews gave the adapter.
        this.videoList.clear();
        this.videoList.addAll(data);
        this.focusedView = null;
        this.adapter.notifyDataSetChanged();
        onDataChanged();
        this.loading = false;
    }

    public void openDetail(VideoSummary summary) {
        // Entries with more than one item open the series screen; one or zero items open the movie
        // screen.
        if (summary.itemCount > 1) {
            TvSeriesInfoActivity.start(getActivity(), summary.id);
        } else {
            MovieInfoActivity.start(getActivity(), summary.id);
        }
    }

    public void setPagingListener(PagingListener pagingListener) {
        this.pagingListener = pagingListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Appends a page at the end, advances currentPage and updates totalCount, notifying only the
     * inserted range rather than the whole list. If the list was never created, nothing is added
     * but loading is still cleared.
     */
    public void appendData(int totalCount, List<VideoSummary> data) {
        if (isDetached()) {
            return;
        }
        if (videoList != null) {
            int position = videoList.size();
            videoList.addAll(data);
            currentPage++;
            this.totalCount = totalCount;
            adapter.notifyItemRangeInserted(position, data.size());
        }
        onDataChanged();
        this.loading = false;
    }

    public boolean requestOrientationFocus() {
        return ivOrientation.requestFocus();
    }

    public boolean isOrientationFocused() {
        return ivOrientation.isFocused();
    }

    @OnClick(R.id.iv_video_list_orientation)
    public void clickOrientation() {
        // With nothing loaded the click is ignored and the orientation stays as it is.
        if (videoList == null || videoList.size() <= 0) {
            ivOrientation.setClickable(true);
            return;
        }
        // Clicks are disabled while the grids swap and re-enabled at the end.
        ivOrientation.setClickable(false);
        if (vertical) {
            vgvVideoList.setVisibility(View.GONE);
            // The hidden grid drops the adapter, so only the visible grid binds items.
            vgvVideoList.setAdapter(null);
            hgvVideoList.setVisibility(View.VISIBLE);
            hgvVideoList.setAdapter(adapter);
            ivOrientation.setImageResource(R.drawable.selector_vod_h);
        } else {
            hgvVideoList.setVisibility(View.GONE);
            hgvVideoList.setAdapter(null);
            vgvVideoList.setVisibility(View.VISIBLE);
            vgvVideoList.setAdapter(adapter);
            ivOrientation.setImageResource(R.drawable.selector_vod_v);
        }
        // The flag flips only after the swap, so each branch above acts on the old orientation.
        vertical = !vertical;
        adapter.notifyDataSetChanged();
        // Focus memory is reset because positions and views from the old grid do not apply to the
        // new one.
        focusedView = null;
        focusedPosition = -1;
        PasswordCache.setVodVertical(vertical);
        ivOrientation.setClickable(true);
    }

    public boolean isOrientationVisible() {
        return ivOrientation.getVisibility() == View.VISIBLE;
    }

    /**
     * Reports whether the visible grid holds a focused child; false when the grid field is null,
     * as after unbinding.
     */
    public boolean hasFocusedChild() {
        if (vertical) {
            if (vgvVideoList != null) {
                View focused = vgvVideoList.getFocusedChild();
                return focused != null;
            }
        } else {
            if (hgvVideoList != null) {
                View focused = hgvVideoList.getFocusedChild();
                return focused != null;
            }
        }
        return false;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getFocusedPosition() {
        return focusedPosition;
    }

    public void clearFocusedPosition() {
        focusedPosition = -1;
    }

    /**
     * Refocuses the last focused item view, or falls back to the first child of the visible grid
     * when setData or an orientation switch cleared that view.
     */
    public void restoreFocus() {
        if (focusedView != null) {
            focusedView.requestFocus();
        } else {
            requestChildFocus();
        }
    }

    /**
     * Flips the orientation button's visibility and saves the hidden state that setupViews reads
     * on the next setup.
     */
    public void toggleOrientation() {
        if (ivOrientation.getVisibility() == View.VISIBLE) {
            ivOrientation.setVisibility(View.GONE);
            AppSettings.setHideOrientation(true);
        } else {
            ivOrientation.setVisibility(View.VISIBLE);
            AppSettings.setHideOrientation(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        ButterKnife.bind(this, rootView);
        // needPaging stays false when no arguments are given.
        if(getArguments() != null) {
            needPaging = getArguments().getBoolean("isNeedPaging");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Orientation is read before setupViews, which shows the matching grid and icon.
        vertical = AppSettings.isVodVertical();
        setupViews();
    }

    /**
     * 翻页查询时调用的接口
     */
    public interface PagingListener {
        /**
         * This fragment always passes 20 as pageSize, and currentPage is its page counter at the
         * time of the call.
         */
        public void loadPage(int pageSize, int currentPage);
    }

}
