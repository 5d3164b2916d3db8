/*
 * Shows the user's collected videos in a list fragment over an optional configured background.
 * onCreate sets the layout, loads the background and attaches a new VideoListFragment. Each
 * onStart asks the presenter for the collection. The presenter answers through onLoaded before the
 * call returns; onLoaded turns each record into a VideoSummary and either passes the list to the
 * fragment or hides the list container. Key handling sends D-pad up from the list's top row to the
 * fragment's orientation control, and the menu key toggles the list orientation.
 */
package com.vallalor.community.module.collect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.community.R;
import com.vallalor.community.cache.PasswordCache;
import com.vallalor.community.cache.entity.CollectedVideo;
import com.vallalor.community.module.collect.presenter.CollectPresenter;
import com.vallalor.community.module.vod.fragment.VideoListFragment;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CollectionActivity extends BaseActivity implements CollectPresenter.LoadCallback {

    @Inject CollectPresenter collectPresenter;
    @BindView(R.id.clt_root_bg) View vRootBg;
    @BindView(R.id.flt_video_list) FrameLayout fltVideoList;

    private VideoListFragment videoListFragment;
    /**
     * Created on the first load and cleared and refilled on later loads, so the fragment is handed
     * the same list instance every time.
     */
    private List<VideoSummary> collectedVideos;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectionActivity.class));
    }

    /**
     * Without a cached config or with a blank background path, nothing is loaded and the layout's
     * own background stays.
     */
    private void loadBackground() {
        AppConfig appConfig = PasswordCache.getAppConfig();
        if (appConfig != null && StringUtils.isNotBlank(appConfig.defaultBackground))
            ImageLoader.loadBackground(this, getRealResourcePath(appConfig.defaultBackground), vRootBg);
    }

    private void showVideoList() {
        // videoListFragment must be assigned here, before onStart, because onLoaded calls setData
        // on it with no null check; commitNow attaches the fragment synchronously instead of
        // queueing the transaction.
        videoListFragment = new VideoListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flt_video_list, videoListFragment)
                .commitNow();
    }

    @Override
    public void onLoaded(List<CollectedVideo> list) {
        if (collectedVideos == null) collectedVideos = new ArrayList<>();
        else collectedVideos.clear();

        // The list must be non-null; each record copies only id, cover, item count and title into
        // the summary.
        for(CollectedVideo collected : list) {
            VideoSummary summary = new VideoSummary();
            summary.id = collected.videoId;
            summary.coverUrl = collected.videoPic;
            summary.itemCount = collected.itemCount;
            summary.title = collected.videoTitle;

            collectedVideos.add(summary);
        }

        // INVISIBLE keeps the container's layout space; setData is skipped, so the fragment keeps
        // its previous contents while hidden.
        if (collectedVideos.size() == 0) fltVideoList.setVisibility(View.INVISIBLE);
        else {
            fltVideoList.setVisibility(View.VISIBLE);
            videoListFragment.setData(collectedVideos.size(), collectedVideos);
        }
    }


    @Override protected void initInject(ActivityComponent component) {
        component.inject(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        loadBackground();
        showVideoList();
    }

    @Override protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the collection.
        collectPresenter.loadCollectedVideos(this);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoListFragment != null) {
            int position = videoListFragment.getFocusedPosition();
            // Example: in vertical mode positions 0 to 4 count as the top row; in the other mode
            // even positions do, so 4 is in it and 3 is not.
            boolean vertical = videoListFragment.isVertical();
            // True when the focused item sits in the top row of the list
            boolean inTopRow = (vertical && position < 5) || (!vertical && position % 2 == 0);

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (inTopRow) {
                    // The result of requestOrientationFocus is returned directly; when the control
                    // is hidden or the item is lower down, the key falls through to default
                    // handling.
                    if (videoListFragment.isOrientationVisible())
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
