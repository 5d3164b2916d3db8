/*
 * Loads watched-video summaries for one of three time ranges and hands them to a callback on the
 * caller's thread.
 */
package com.vallalor.community.module.recent.presenter;

import android.app.Activity;

import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.community.mvp.ActivityPresenter;
import com.vallalor.lib.di.annotation.ActivityScoped;

import java.util.List;

import javax.inject.Inject;

@ActivityScoped public class HistoryPresenter extends ActivityPresenter {

    /**
     * Instance constants 1, 2 and 3 set in the constructor; callers read them through the
     * presenter instance.
     */
    public final int LAST_THREE_DAYS;
    public final int LAST_WEEK;
    public final int LAST_MONTH;

    @Inject public HistoryPresenter(Activity activity) {
        super(activity);
        LAST_THREE_DAYS = 1;
        LAST_WEEK = 2;
        LAST_MONTH = 3;
    }

    /**
     * Each range maps to its own query; a value other than the three constants gives a null list.
     */
    public void loadHistory(int timeRange, LoadCallback callback) {
        // An unknown range yields null
        List<VideoSummary> list = timeRange == LAST_THREE_DAYS ? VideoSummary.selectWatchedVideoSummaryLastThreeDays() :
                timeRange == LAST_WEEK ? VideoSummary.selectWatchedVideoSummaryLastWeek() :
                        timeRange == LAST_MONTH ? VideoSummary.selectWatchedVideoSummaryLastMonth() :
                                null;

        // The callback runs before this method returns, with a null list for an unknown range.
        callback.onLoaded(list);
    }

    public interface LoadCallback {
        void onLoaded(List<VideoSummary> list);
    }
}
