/*
 * Reads the collected videos and hands the whole list to a callback on the caller's thread.
 */
package com.vallalor.community.module.collect.presenter;

import android.app.Activity;

import com.vallalor.community.cache.entity.CollectedVideo;
import com.vallalor.community.mvp.ActivityPresenter;
import com.vallalor.lib.di.annotation.ActivityScoped;

import java.util.List;

import javax.inject.Inject;

@ActivityScoped
public class CollectPresenter extends ActivityPresenter {

    @Inject
    public CollectPresenter(Activity activity) {
        super(activity);
    }

    public void loadCollectedVideos(LoadCallback callback) {
        // The query runs on the calling thread, and the callback gets its result before this
        // method returns.
        callback.onLoaded(CollectedVideo.queryCollectedVideo(context, 1, Integer.MAX_VALUE));
    }

    public interface LoadCallback {
        void onLoaded(List<CollectedVideo> list);
    }
}
