/*
 * Shows a queue of ForceInsert items full screen, one at a time, as a single image, a cross-fading
 * image set, a video or a looping video list, while subclasses supply the video player through the
 * abstract player methods. getIntentData picks the current item from the queue, then onCreate
 * builds the views and calls initData, which arms a once-per-second countdown from the server
 * clock and the item's endTime. Nearly all timing runs through local messages handled in
 * onLocalMessageReceive: the countdown, image rotation, and a watchdog that checks a single
 * video's URL in the background and replays it while unreachable. When an item expires or is
 * stopped by a bus event, it is removed, the new head is loaded, and the activity finishes once
 * the queue is empty; the queue is saved to AppSettings as items load or are stopped, and cleared
 * to null on finish.
 */
package com.vallalor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.NetworkUtils2;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 插播基类
 */
public abstract class ForceInsertBaseActivity extends WsxtBaseActivity {

    protected static final int WHAT_COUNT_DOWN = 16;//定时器
    protected static final int WHAT_SHOW_MULTI_IMG = 32;//多图轮播
    protected static final int WHAT_VIDEO_WATCHER = 9000;//视频网络监听
    protected static final int WHAT_VIDEO_CHECK = 9001;//视频网络可达监听
    protected static final int WHAT_RETRY = 8000;//视频重试
    protected static final int WHAT_SHOW_RETRY = 8001;//显示播放失败
    /**
     * In milliseconds; serves both as the watchdog delay before each reachability check and as the
     * gap between replay attempts while a video stays unreachable.
     */
    protected static final int RETRY_CONNECT_DELAY = 5 * 1000;//视频重试延迟

    protected ForceInsert forceInsert;
    protected ArrayList<ForceInsert> listForceInsert;
    private ImageView iv, ivTmp;
    protected FrameLayout fltVideoContent;
    /**
     * In seconds; multiplied by 1000 when the rotation message is scheduled.
     */
    protected int multiImgInterval = 5;//图片交替切换时间
    protected List<String> listMultiMedia;
    /**
     * Position in listMultiMedia of the video now playing for a multiVideo item; playNextVideo
     * advances and wraps it.
     */
    protected int multiVideoShowIndex;
    protected boolean isFirstVideo = true; //是否第一次播放，如果是第一次播放则延迟播放；否则不需要延迟。
    /**
     * Holds the last reachability result; the WHAT_RETRY loop keeps replaying only while it stays
     * true, and only a later WHAT_VIDEO_CHECK result of false clears it.
     */
    private boolean needRetry = false;

    /**
     * The queue travels in the "force_insert" extra that getIntentData reads;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void start(Context context, ArrayList<ForceInsert> listInsert) {
        Intent intent = new Intent(context, ForceInsertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("force_insert", listInsert);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData(Intent intent) {
        // A new queue replaces the current one, but the displayed item changes only if the new
        // head's priority is at least the current one's. For example, current priority 3 and new
        // head priority 3 gives a reload; new head priority 2 keeps the current item playing. With
        // no current item yet, the head is taken and initData later shows it.
        listForceInsert = intent.getParcelableArrayListExtra("force_insert");
        if (listForceInsert != null && listForceInsert.size() > 0) {
            boolean needReloadInsert = false;
            if (forceInsert != null) {
                if (forceInsert.priority <= listForceInsert.get(0).priority) { //新插播优先级不低于当前插播时替换
                    needReloadInsert = true;
                    forceInsert = listForceInsert.get(0);
                }
            } else {
                forceInsert = listForceInsert.get(0);
            }
            if (needReloadInsert) {
                reloadForceInsert();//重新加载插播任务
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_insert_base);
        // The registration lets the bus deliver the @Sub methods forceStop and
        // receivedUpgradeNotice; onDestroy undoes it.
        EventBus.getInstance().registerHost(this, true);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        fltVideoContent = (FrameLayout) findViewById(R.id.flt_video_content);
        iv = (ImageView) findViewById(R.id.iv_force_insert);
        ivTmp = (ImageView) findViewById(R.id.iv_force_insert_tmp);
        // Runs after the view lookups, so subclasses can attach their player to fltVideoContent.
        initPlayer();
    }

    protected abstract void initPlayer();

    private void initMediaList() {
        String mediaContent = forceInsert.mediaContent;
        listMultiMedia = new ArrayList<>();
        if (StringUtils.isNotBlank(mediaContent)) {
            // Comma-separated paths are trimmed and blanks dropped, for example "a.jpg, ,b.jpg"
            // gives [a.jpg, b.jpg]; a blank mediaContent leaves the list empty.
            String[] arrMultiMediaContent = mediaContent.split(",");
            for (String mediaContentPath : arrMultiMediaContent) {
                if (StringUtils.isNotBlank(mediaContentPath)) {
                    listMultiMedia.add(mediaContentPath.trim());
                }
            }
        }
    }

    /**
     * 获取插播数据并展示
     */
    private void initData() {
        long nowTime = SessionState.getInstance().getServerTimeMillis();
        if (nowTime < forceInsert.endTime) {
            // Whole seconds rounded down. For example, 90,500 ms left gives 90 countdown ticks.
            int remainTime = (int) ((forceInsert.endTime - nowTime) / 1000);
            // Pending countdown and rotation messages from a previous item are dropped so only the
            // new item's timers run.
            clearMessage(WHAT_COUNT_DOWN);
            clearMessage(WHAT_SHOW_MULTI_IMG);
            sendLocalMessageDelay(WHAT_COUNT_DOWN, remainTime, 1000L);
            AppSettings.setForceInsertList(listForceInsert);

            clearMessage(WHAT_RETRY);//清除播放失败重试的任务
            switch (forceInsert.mediaType) {   // 根据插播的类型，显示图片/视频
                case img:
                    showImg();
                    ImageLoader.loadFitCenter(this, getRealResourcePath(forceInsert.mediaContent), iv);
                    break;
                case multiImg:
                    initMediaList();
                    if (listMultiMedia.size() > 0) {
                        showImg();
                        ImageLoader.loadFitCenter(this, getRealResourcePath(listMultiMedia.get(0)), iv);
                        multiImgInterval = 5;//默认5秒
                        // An imgInterval of 0 means unset, so the 5-second default stays.
                        if (forceInsert.imgInterval != 0) {
                            multiImgInterval = forceInsert.imgInterval;
                        }
                        // The first rotation message carries index 0, the image just loaded, and
                        // fires after one interval.
                        sendLocalMessageDelay(WHAT_SHOW_MULTI_IMG, 0, multiImgInterval * 1000);
                    }
                    break;
                case video:
                    delayOrNotPlayVideo(getRealResourcePath(forceInsert.mediaContent));
                    break;
                case multiVideo:
                    initMediaList();
                    if (listMultiMedia.size() > 0) {
                        multiVideoShowIndex = 0;
                        delayOrNotPlayVideo(getRealResourcePath(listMultiMedia.get(multiVideoShowIndex)));
                    }
                    break;
            }
        } else {
            // The item has already ended: it is removed and the next head is loaded through
            // reloadForceInsert, which calls initData again, so several expired items in a row are
            // skipped until a live one or an empty queue is reached.
            if ((listForceInsert == null || listForceInsert.size() == 0)) {
                forceFinish();
                return;
            } else {
                listForceInsert.remove(forceInsert);
            }
            if (listForceInsert.size() > 0) {
                forceInsert = listForceInsert.get(0);
                reloadForceInsert();
            } else {
                forceFinish();
            }
        }
    }

    /**
     * 淡入下一张图片，同时淡出当前图片
     */
    private void loadNextImage(final String mediaContent) {
        final ImageView tmpView;
        final ImageView currentView;
        // Two ImageViews alternate roles: whichever is visible fades out while the other receives
        // the next image and fades in over 500 ms.
        if (iv.getVisibility() == View.VISIBLE) {
            tmpView = ivTmp;
            currentView = iv;
        } else {
            tmpView = iv;
            currentView = ivTmp;
        }

        ImageLoader.loadNoFade(this, getRealResourcePath(mediaContent), tmpView);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
        fadeIn.setFillBefore(true);
        fadeIn.setFillAfter(true);
        fadeIn.setFillEnabled(true);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tmpView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
        fadeOut.setFillBefore(true);
        fadeOut.setFillAfter(true);
        fadeOut.setFillEnabled(true);
        fadeOut.setInterpolator(new AccelerateInterpolator());

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                currentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (currentView != null) {
                    // The outgoing view becomes GONE so the next call sees the incoming view as
                    // the visible one and swaps roles again.
                    currentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tmpView.startAnimation(fadeIn);
        currentView.startAnimation(fadeOut);
    }

    @Override
    protected Boolean onDoSomeThingInBackground(int action, Object obj) {
        // Returns true when the URL cannot be reached; the WHAT_VIDEO_CHECK branch of
        // onLocalMessageReceive reads its obj as this Boolean.
        if (action == WHAT_VIDEO_CHECK && obj != null) {
            String url = (String) obj;
            return NetworkUtils2.isUrlUnreachable(url);
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume keys get default handling; every other key, including back, is consumed so
        // the insert cannot be dismissed from the remote.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return super.onKeyDown(keyCode, event);
            default:
                return true;
        }
    }

    @Override
    protected void onLocalMessageReceive(int what, Object obj) {
        switch (what) {
            case WHAT_COUNT_DOWN:
                clearMessage(WHAT_COUNT_DOWN);
                Integer countDown = (Integer) obj;
                // The payload counts down by one each second. For example, starting from 3, ticks
                // carry 3, 2, 1, then 0 about four seconds after initData, and only the tick
                // carrying 0 ends the item.
                if (countDown <= 0) {
                    if (listForceInsert == null) {
                        forceFinish();
                        return;
                    }
                    listForceInsert.remove(forceInsert);
                    if (listForceInsert.size() == 0) {
                        forceFinish();
                        return;
                    }
                    forceInsert = listForceInsert.get(0);
                    reloadForceInsert();
                } else {
                    sendLocalMessageDelay(WHAT_COUNT_DOWN, --countDown, 1000L);
                }
                break;
            case WHAT_SHOW_MULTI_IMG:
                clearMessage(WHAT_SHOW_MULTI_IMG);
                if (listMultiMedia != null && listMultiMedia.size() > 0) {
                    Integer showIndex = (Integer) obj;
                    showIndex++;
                    // Wraps to the first image. For example, with 3 images, index 2 becomes 3,
                    // which exceeds 2, so it resets to 0.
                    if (showIndex > listMultiMedia.size() - 1) {
                        showIndex = 0;
                    }
                    //切换图片插播
                    loadNextImage(listMultiMedia.get(showIndex));
                    sendLocalMessageDelay(WHAT_SHOW_MULTI_IMG, showIndex, multiImgInterval * 1000);
                }
                break;
            case WHAT_VIDEO_WATCHER:
                // Only acts if a video is still on screen and the watched URL is still the current
                // item's, so watchers left over from an earlier item are ignored.
                if (isVideoShow() && isSameVideoTask((String) obj)) {
                    clearMessage(WHAT_VIDEO_WATCHER);
                    clearMessage(WHAT_VIDEO_CHECK);
                    clearBackgroundMessage(WHAT_VIDEO_CHECK);
                    startBackgroundThread(WHAT_VIDEO_CHECK, obj);
                }
                break;
            case WHAT_VIDEO_CHECK:
                if (obj != null) {
                    // Applies only to the single-video type, and the result is ignored if the
                    // screen has since switched away from video.
                    if (isVideoShow() && forceInsert != null && BaseMediaType.video.equals(forceInsert.mediaType)) {
                        needRetry = (boolean) obj;
                        if (needRetry) {
                            sendLocalMessage(WHAT_RETRY, forceInsert.mediaContent);
                        } else {
                            // Reachable, so another check is scheduled after RETRY_CONNECT_DELAY,
                            // keeping the watchdog running.
                            startWatchDog(forceInsert.mediaContent);
                        }
                    }
                }
                break;
            case WHAT_RETRY:
                clearMessage(WHAT_RETRY);
                // Each pass shows the error toast, replays the video and reschedules itself after
                // 5 seconds, until needRetry turns false, the video view is hidden or the item
                // changes; initData also clears this message when a new item loads.
                if (needRetry && isVideoShow() && isSameVideoTask((String) obj)) {
                    showRetry();
                    delayOrNotPlayVideo(getRealResourcePath(forceInsert.mediaContent));
                    sendLocalMessageDelay(WHAT_RETRY, forceInsert.mediaContent, RETRY_CONNECT_DELAY);
                }
                break;
            case WHAT_SHOW_RETRY:
                ToastUtil.showToast(getString(R.string.channel_play_error));
                break;
        }
    }

    private void forceFinish() {
        // Clearing the saved queue and all foreground and background messages before finishing
        // keeps no countdown, rotation or check running after the screen closes.
        AppSettings.setForceInsertList(null);
        stopPlayer();
        releasePlayer();
        clearAllMessage();
        clearAllBackgroundMessage();
        finish();
    }

    @Sub(tag = 2003001)
    public void forceStop(ForceInsert forceInsert) {
        if (forceInsert == null || this.forceInsert == null || listForceInsert == null) {
            return;
        }
        // Removes only the first item whose taskId matches; breaking right after the removal keeps
        // the for-each iterator from being advanced over the modified list.
        for (ForceInsert insert : listForceInsert) {
            if (forceInsert.taskId == insert.taskId) {
                listForceInsert.remove(insert);
                break;
            }
        }
        if (listForceInsert.size() == 0) {
            forceFinish();
            return;
        }
        // Ordering comes from ForceInsert's own compareTo; the sorted head becomes the next item
        // only if the stopped task was the one on screen, otherwise playback continues untouched.
        Collections.sort(listForceInsert);  //停止插播后重新排序插播列表
        AppSettings.setForceInsertList(listForceInsert);
        if (forceInsert.taskId == this.forceInsert.taskId) {
            this.forceInsert = listForceInsert.get(0);
            reloadForceInsert();
        }
    }

    @Sub(tag = 2006000)
    public void receivedUpgradeNotice() {
        checkUpgrade();
    }

    /**
     * 延迟或不延迟播放
     */
    private void delayOrNotPlayVideo(final String mediaPath) {
        // Only the very first video waits 1200 ms; showImg also clears the flag, so if an image
        // was shown first, no later video is delayed.
        if (isFirstVideo) {
            isFirstVideo = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo(mediaPath);
                }
            }, 1200);
        } else {
            playVideo(mediaPath);
        }
    }

    protected void playNextVideo() {
        // Requires listMultiMedia to hold at least one path, as set up by the multiVideo branch of
        // initData; for example, with 2 videos the index goes 0, 1, 0.
        if (++multiVideoShowIndex >= listMultiMedia.size()) {
            multiVideoShowIndex = 0;
        }
        playVideo(getRealResourcePath(listMultiMedia.get(multiVideoShowIndex)));
    }

    protected abstract void playVideo(String mediaContent);

    private void reloadForceInsert() {
        // The player is stopped before initData, since an image item would otherwise leave a video
        // running behind it.
        stopPlayer();
        initData();
    }

    private void showImg() {
        // Resets any cross-fade state so the single image starts fully visible in iv with ivTmp
        // hidden, and stops the player and hides the video frame.
        isFirstVideo = false;
        iv.clearAnimation();
        ivTmp.clearAnimation();
        iv.setVisibility(View.VISIBLE);
        ivTmp.setVisibility(View.GONE);

        stopPlayer();
        fltVideoContent.setVisibility(View.GONE);
    }

    protected void showVideo() {
        iv.clearAnimation();
        ivTmp.clearAnimation();
        iv.setVisibility(View.GONE);
        ivTmp.setVisibility(View.GONE);
        fltVideoContent.setVisibility(View.VISIBLE);
    }

    private void showRetry() {
        // A pending toast message is dropped first so repeated retries do not stack toasts.
        clearMessage(WHAT_SHOW_RETRY);
        sendLocalMessage(WHAT_SHOW_RETRY, null);
    }

    private boolean isSameVideoTask(String url) {
        // Compares against the raw mediaContent, the same value startWatchDog and WHAT_RETRY are
        // given, not the resolved resource path.
        return forceInsert != null && BaseMediaType.video.equals(forceInsert.mediaType)
                && forceInsert.mediaContent.equals(url);
    }

    protected boolean isVideoShow() {
        return fltVideoContent.getVisibility() == View.VISIBLE;
    }

    protected void startWatchDog(String url) {
        // Keeps at most one pending watcher; a new call restarts the 5-second wait.
        clearMessage(WHAT_VIDEO_WATCHER);
        sendLocalMessageDelay(WHAT_VIDEO_WATCHER, url, RETRY_CONNECT_DELAY);
    }

    protected abstract void releasePlayer();

    protected abstract void stopPlayer();

}
