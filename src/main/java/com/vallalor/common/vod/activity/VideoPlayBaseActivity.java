/*
 * Runs on-demand video playback on top of a player that subclasses supply through the abstract
 * a-prefixed methods. On start it plays a video advert with a per-second countdown, except in
 * direct play. It then asks the server to confirm the chosen item and plays the returned location,
 * offering to resume from a stored watched position. State shared across callbacks
 * (isAdvertPlaying, currentPosition, progress, isSeekingPressed) gates remote keys, touch and
 * timers. Local delayed messages drive the countdown, a once-a-second progress loop and an
 * 8-second auto-hide of the controls. On completion it moves to the next item by sequence, and it
 * leaves through a double back press.
 */
package com.vallalor.common.vod.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.request.AdvertStatisticBody;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.presenter.AdvertPresenter;
import com.vallalor.common.presenter.VideoPresenter;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.common.view.TvMarqueeText;
import com.vallalor.common.vod.menu.TrackInfo;
import com.vallalor.common.vod.menu.VodMenuDialog;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;
import com.vallalor.lib.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate calls aSetContentView and then initView, which calls aInitPlayerView before any
 * findViewById. The layout a subclass sets must therefore contain every view id looked up in
 * initView.
 */
public abstract class VideoPlayBaseActivity extends WsxtBaseActivity implements VodMenuDialog.VodMenuListener {

    /**
     * Starts true so confirm, seek, touch and menu input stay disabled until onPrevPrepareVideo
     * switches to the main video.
     */
    protected boolean isAdvertPlaying = true;
    protected boolean isPlayVideoError = false;
    protected boolean isVideoPrepared = false;
    protected boolean isLoadedMarquee = false;

    protected VideoSummary videoSummary;
    protected VideoPresenter vodPresenter;
    protected AdvertPresenter advertPresenter;

    protected VideoItem videoItemNeedPlay;
    protected ArrayList<VideoItem> listVideoItem;

    protected Advert videoAdvert;
    protected int videoDuration;
    /**
     * Pending D-pad seek target, with -1 meaning no key seek is under way. The first arrow press
     * seeds it from currentPosition and onSeekEnd resets it.
     */
    protected int progress = -1;
    /**
     * Pending touch-drag target, with -1 meaning no drag. It is applied and cleared in
     * onStopTrackingTouch.
     */
    protected int userDragProgress = -1;
    /**
     * Playback position in the player's units. The progress loop refreshes it, seeks write it, it
     * goes into saved state, and onPlayerPrepared seeks to it when it is positive.
     */
    protected int currentPosition = 0;
    /**
     * When true, a stored watched position is resumed directly instead of asking the user with a
     * dialog.
     */
    protected boolean forceContinue = false;
    protected boolean isSeekingPressed;

    protected boolean isDirectPlay = false;
    protected String directPlayVideoTitle;
    protected String directPlayVideoAddress;

    /**
     * Set only when onPause actually paused a playing player, so onResume restarts only what it
     * paused itself.
     */
    private boolean isPausedPlayer = false;

    /**
     * Codes for the local messages dispatched in onLocalMessageReceive; each must be distinct for
     * the switch to route correctly.
     */
    private static final int WHAT_HIDE_VIDEO_UI = 1280;
    private static final int WHAT_REFRESH_VIDEO_ADVERT_TIME = 1000;
    private static final int WHAT_REFRESH_PLAY_PROGRESS = 1002;

    protected int currentAudioTrackIndex = 0;
    /**
     * -1 means no subtitle track; getSubtitleList resets this to 0 or -1 on every call.
     */
    protected int currentSubtitleTrackIndex = -1;
    protected int currentVideoRatioIndex = 0;
    protected int currentSubtitleFontSizeIndex = 1;
    protected int currentSubtitleFontColorIndex = 0;
    protected List<TrackInfo> listAudioTrack;
    protected List<TrackInfo> listSubtitle;


    protected ProgressBar mLoadingBar;
    protected TextView mVodTimeView;
    protected SeekBar mSeekBar;

    protected RelativeLayout mStatusBar;
    protected ImageView mImageAdvertView;
    protected TvMarqueeText mTextAdvert;
    protected TextView tvAdvertCountDown;


    protected ImageView ivPlayIcon;
    protected TextView tvTitle;
    protected View vSeekContent;
    protected TextView tvSeekPosition;
    protected ImageView ivSeekDirection;
    protected TextView tvTimeText;


    @Override
    protected void getIntentData(Intent intent) {
        // Uses the same keys as onSaveInstanceState and onRestoreInstanceState, except
        // forceContinue, which is read only from the intent.
        videoSummary = (VideoSummary) intent.getSerializableExtra("videoSummary");
        videoItemNeedPlay = (VideoItem) intent.getSerializableExtra("videoItem");
        listVideoItem = (ArrayList<VideoItem>) intent.getSerializableExtra("listVideoItem");
        forceContinue = intent.getBooleanExtra("forceContinue", false);
        isDirectPlay = intent.getBooleanExtra("isDirectPlay", false);
        directPlayVideoTitle = intent.getStringExtra("directPlayVideoTitle");
        directPlayVideoAddress = intent.getStringExtra("directPlayVideoAddress");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化控件
        aSetContentView();
        // The views must exist before the presenters and before onStart, which touches mLoadingBar
        // and the seek bar through the load path.
        initView();
        // 初始化 presenter
        vodPresenter = new VideoPresenter();
        // Created here, once per activity, because onStart and onStop both use advertPresenter.
        advertPresenter = new AdvertPresenter();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore value of members from saved state
        currentPosition = savedInstanceState.getInt("currentPosition");
        videoSummary = (VideoSummary) savedInstanceState.getSerializable("videoSummary");
        videoItemNeedPlay = (VideoItem) savedInstanceState.getSerializable("videoItem");
        listVideoItem = (ArrayList<VideoItem>) savedInstanceState.getSerializable("listVideoItem");
        isDirectPlay = savedInstanceState.getBoolean("isDirectPlay", false);
        directPlayVideoTitle = savedInstanceState.getString("directPlayVideoTitle");
        directPlayVideoAddress = savedInstanceState.getString("directPlayVideoAddress");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Direct play has no item objects, so only its title and address survive; otherwise the
        // summary, the item and the list are kept. The position is saved in both cases.
        if (isDirectPlay) {
            outState.putString("directPlayVideoTitle", directPlayVideoTitle);
            outState.putString("directPlayVideoAddress", directPlayVideoAddress);
            outState.putBoolean("isDirectPlay", true);
        } else {
            outState.putSerializable("videoSummary", videoSummary);
            outState.putSerializable("videoItem", videoItemNeedPlay);
            outState.putSerializable("listVideoItem", listVideoItem);
        }
        outState.putInt("currentPosition", currentPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the @Sub methods below for bus events; onStop unregisters, so events arrive
        // only between start and stop.
        EventBus.getInstance().registerHost(this, true);
        //1. init player handler
        aInitPlayer();
        //2. load advert
        if (!isDirectPlay) {
            loadVideoAdvert();
        } else {
            // Direct play skips both the advert and the server confirmation and plays the given
            // address as is.
            onPrevPrepareVideo(directPlayVideoAddress);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the countdown, auto-hide and progress-loop messages before the player is released,
        // so none of them calls into a released player.
        clearAllMessage();
        EventBus.getInstance().unregister(this);
        aReleasePlayer();
        // 上报广告统计
        List<AdvertStatisticBody> list = AppSettings.getAdvertStatisticList();
        if (list != null) {
            advertPresenter.submitStatistics(list);
        }
        // The dialog is cancelled and dropped, so the next menu press after a restart builds a
        // fresh one bound to this activity.
        if (vodMenuDialog != null) {
            if (vodMenuDialog.isShowing()) {
                vodMenuDialog.cancel();
            }
            vodMenuDialog = null;
        }
    }

    private long lastPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down are consumed here and never reach super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }

        // Confirm toggles play and pause only once the main video has a known duration.
        // lastPressTime is cleared in onKeyUp, so repeats of a held key arriving within 1000 of
        // the first press time are swallowed instead of toggling again.
        if (SystemUtils.isConfirmKey(keyCode)) {
            if (!isAdvertPlaying && videoDuration > 0) {
                long current = System.currentTimeMillis();
                if (lastPressTime == 0) {
                    lastPressTime = current;
                } else {
                    if (current - lastPressTime < 1000) {
                        return true;
                    }
                }
                // Pausing shows the play icon and schedules no auto-hide, so the controls stay up
                // while paused; resuming schedules the hide again.
                if (aIsPlaying()) {
                    aPausePlayer();
                    ivPlayIcon.setVisibility(View.VISIBLE);
                } else {
                    ivPlayIcon.setVisibility(View.GONE);
                    aStartPlayer();
                    delayHideVideoUI();
                }
                hideSeekView();
                showVideoUI();
            }
            return true;
        } else if (SystemUtils.isBackKey(keyCode)) {
            // Back must be pressed twice. The first press stores its time. A second press within
            // 2000 exits through prepareExit. A later press resets the time and shows the hint, so
            // with presses at 0 and 1500 the screen closes, but with presses at 0 and 3000 the
            // second only shows the toast.
            if (mPrevPressTime == 0) {
                mPrevPressTime = System.currentTimeMillis();
                return true;
            } else {
                if (System.currentTimeMillis() - mPrevPressTime > 2000) {
                    mPrevPressTime = 0;
                    ToastUtil.showToast(getString(R.string.double_click_exit));
                    return true;
                }
            }
            prepareExit();
            finish();
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The seek target moves by event.getRepeatCount() times 1000 per key event, so the
            // step grows while the key is held. The first down adds 0, then repeats 1, 2 and 3 add
            // 1000, 2000 and 3000, a total of 6000. The result is clamped to the range 0 to
            // videoDuration.
            if (!isAdvertPlaying && videoDuration > 0) {
                isSeekingPressed = true;
                if (progress == -1) {
                    progress = currentPosition;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    progress = progress + event.getRepeatCount() * 1000;
                    if (progress > videoDuration) {
                        progress = videoDuration;
                    }
                    showVideoSeekDirectionUI(true);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    progress = progress - event.getRepeatCount() * 1000;
                    if (progress < 0) {
                        progress = 0;
                    }
                    showVideoSeekDirectionUI(false);
                }
                tvSeekPosition.setText(TimeFormatter.formatTime(progress));
                mSeekBar.setProgress(progress);
                // Copied into currentPosition so that onSeekEnd seeks there on key up; the
                // progress loop does not overwrite it while isSeekingPressed is set.
                currentPosition = progress;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected long mPrevPressTime;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Releasing an arrow applies the accumulated seek; onSeekEnd does nothing if no seek
            // was started, for example during the advert.
            onSeekEnd();
        } else if (SystemUtils.isConfirmKey(keyCode)) {
            // Clears the confirm debounce so that the next separate press toggles again.
            lastPressTime = 0;
        } else if (SystemUtils.isMenuKey(keyCode)
                && !isAdvertPlaying
                && isVideoPrepared
                && !isDirectPlay) {
            // The menu is built lazily on first use and toggled by later menu presses. It is
            // offered only for a prepared main video that is not in direct play.
            if (vodMenuDialog == null) {
                vodMenuDialog = new VodMenuDialog(this);
                vodMenuDialog.setListener(this);
            }
            if (vodMenuDialog.isShowing()) {
                vodMenuDialog.cancel();
            } else {
                vodMenuDialog.showMenu();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 处理通过 sendLocalMessageDelay 发送的本地消息
     */
    @Override
    protected void onLocalMessageReceive(int what, Object msg) {
        switch (what) {
            case WHAT_REFRESH_VIDEO_ADVERT_TIME: {
                refreshAdvertTime((int) msg);
                break;
            }
            case WHAT_HIDE_VIDEO_UI: {
                hideVideoUI();
                break;
            }
            // Reschedules itself every second until onStop clears the messages. The position is
            // not taken from the player while the user is seeking, so the pending seek target is
            // kept for onSeekEnd; the seek bar is not moved while seeking or paused.
            case WHAT_REFRESH_PLAY_PROGRESS: {
                // videoDuration stays 0 until the main video is prepared, so during the advert
                // this only re-arms the loop without touching the views.
                if (videoDuration > 0) {
                    if (!this.isSeekingPressed) {
                        currentPosition = aGetVideoCurrentPosition();
                    }
                    mVodTimeView.setText(String.format("%s/%s", TimeFormatter.formatTime(currentPosition), TimeFormatter.formatTime(videoDuration)));
                    if (!this.isSeekingPressed) {
                        if (aIsPlaying()) {
                            mSeekBar.setProgress(currentPosition);
                        }
                    }
                }
                // Re-arms itself unconditionally, so the loop runs until onStop clears all
                // messages.
                refreshProgress();
                break;
            }
            default: {
            }
        }
    }


    /**
     * Saves how far the user watched, then stops the player. Every branch ends in aStopPlayer.
     */
    protected void prepareExit() {
        if (!isDirectPlay) {
            int watchedPosition = -1;
            int delta = 20000;
            // A position is kept only if more than 20000 remains before the seek bar's maximum,
            // which setStatusBar sets to videoDuration. With a maximum of 600000 and a position of
            // 590000, 10000 remains, so -1 is stored and the next open starts from the beginning.
            if (mSeekBar.getMax() - currentPosition > delta) {
                watchedPosition = currentPosition;
            }
            if (videoItemNeedPlay != null) {
                videoItemNeedPlay.watchedPosition = watchedPosition;
                VideoItem.save(videoItemNeedPlay);
                VideoSummary.save(videoSummary);
            }
        }
        aStopPlayer();
    }

    /**
     * Handles a prepared source and hides the loading bar. The advert branch starts the countdown;
     * the video branch reads the duration and tracks and then either offers to resume or seeks.
     */
    public void onPlayerPrepared() {
        mLoadingBar.setVisibility(View.GONE);
        isVideoPrepared = true;
        if (isAdvertPlaying) {
            if (videoAdvert != null) {
                // Clears any pending tick so only one countdown chain runs; advert.duration counts
                // seconds, one per tick.
                clearMessage(WHAT_REFRESH_VIDEO_ADVERT_TIME);
                refreshAdvertTime(videoAdvert.duration);
            }
            aStartPlayer();
        } else {
            // The duration and track lists are read only for the main video; the seek bar maximum
            // and the progress loop depend on this value.
            videoDuration = aGetVideoDuration();
            listAudioTrack = getAudioTrackList();
            listSubtitle = getSubtitleList();
            // A position above 0 comes from saved state, a force reload or an earlier seek, and is
            // resumed silently. Only a fresh start checks for a stored watched position.
            if (currentPosition <= 0 && !isDirectPlay) {
                notifyToContinuePlay();
            } else {
                aPlayerSeekTo(currentPosition);
                aStartPlayer();
            }
            setStatusBar();
            // With a system notice present, the marquee waits for the receivedSystemNoticeFinished
            // event instead of loading now.
            if (SessionState.getInstance().getSystemNotice() == null) {
                loadTextMarquee();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap shows the controls and restarts the 8-second hide timer, outside the advert only.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isAdvertPlaying) {
                hideSeekView();
                showVideoUI();
                delayHideVideoUI();
            }
        }
        return super.onTouchEvent(event);
    }

    public void onPlayerCompletion() {
        isVideoPrepared = false;
        // Stopping here leaves the advert countdown running; refreshAdvertTime moves on to the
        // video when it reaches 0.
        if (isAdvertPlaying) {
            aStopPlayer();
        } else {
            if (isDirectPlay) {
                aStopPlayer();
                finish();
            } else {
                // Without a list, completion of a normal item does nothing further and the screen
                // stays open.
                if (listVideoItem != null) {
                    currentPosition = 0;
                    videoItemNeedPlay.watchedPosition = 0;
                    VideoItem.save(videoItemNeedPlay);
                    // The next item is found by matching sequence. The last item closes the
                    // screen, and the stored position of the finished item is reset to 0 first.
                    for (int i = 0; i < listVideoItem.size(); i++) {
                        if (listVideoItem.get(i).sequence.equals(videoItemNeedPlay.sequence)) {
                            if (i + 1 < listVideoItem.size()) {
                                ToastUtil.showToast(getString(R.string.vod_auto_next_hint));
                                videoItemNeedPlay = listVideoItem.get(i + 1);
                                // After a failed play the next item is confirmed directly;
                                // otherwise it goes through the advert flow again.
                                if (isPlayVideoError) {
                                    loadVideoItem(videoItemNeedPlay);
                                } else {
                                    if (!isDirectPlay) {
                                        loadVideoAdvert();
                                    }
                                }
                            } else {
                                // 结束播放
                                finish();
                            }
                            break;

                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the pending auto-hide so the seek overlay stays up while the arrow is held;
     * onSeekEnd schedules it again.
     */
    private void showVideoSeekDirectionUI(boolean isRight) {
        if (vSeekContent.getVisibility() != View.VISIBLE) {
            vSeekContent.setVisibility(View.VISIBLE);
            ivPlayIcon.setVisibility(View.GONE);
        }
        showSeekView();
        ivSeekDirection.setImageResource(isRight ? R.drawable.ic_seek_forward : R.drawable.ic_seek_backward);
        clearMessage(WHAT_HIDE_VIDEO_UI);
    }

    /**
     * The seek bar maximum becomes videoDuration, so the bar shares units with currentPosition and
     * with the seek targets set by key and touch.
     */
    private void setStatusBar() {
        showVideoUI();
        mSeekBar.setVisibility(View.VISIBLE);
        mSeekBar.setProgress(0);
        mSeekBar.setMax(videoDuration);
        refreshProgress();
        delayHideVideoUI();
    }

    /**
     * Clearing first keeps at most one hide pending, so each call restarts the full 8000 delay.
     */
    private void delayHideVideoUI() {
        clearMessage(WHAT_HIDE_VIDEO_UI);
        sendLocalMessageDelay(WHAT_HIDE_VIDEO_UI, null, 8000);
    }

    /**
     * Clearing first keeps a single progress loop running even when several paths re-arm it.
     */
    private void refreshProgress() {
        clearMessage(WHAT_REFRESH_PLAY_PROGRESS);
        sendLocalMessageDelay(WHAT_REFRESH_PLAY_PROGRESS, "", 1000);
    }

    /**
     * Looks up the stored record by id, so the position comes from what prepareExit saved rather
     * than from the intent object. A null videoItemNeedPlay starts nothing.
     */
    private void notifyToContinuePlay() {
        if (videoItemNeedPlay != null) {
            final VideoItem item = VideoItem.get(videoItemNeedPlay.id);
            // Only a stored position above 20 counts as resumable; -1, written when the video was
            // nearly finished, and 0 both start from the beginning.
            if (item != null && item.watchedPosition > 20) {
                if (forceContinue) {
                    aPlayerSeekTo(item.watchedPosition);
                    aStartPlayer();
                } else {
                    new AlertDialog.Builder(this, R.style.dialog_holo)
                            .setTitle(getString(R.string.video_played_record_tips_title)).setIcon(R.drawable.ic_alert)
                            .setMessage(getString(R.string.video_played_record_tips)).setPositiveButton(getString(R.string.ensure), (dialogInterface, i) -> {
                        aPlayerSeekTo(item.watchedPosition);
                        aStartPlayer();
                    })
                            .setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> {
                                aPlayerSeekTo(0);
                                aStartPlayer();
                                // Declining the resume also clears the stored position, so the
                                // prompt is not shown again for this item.
                                saveWatchedVideoToZero();
                            })
                            .show();
                }
            } else {
                aPlayerSeekTo(0);
                aStartPlayer();
                saveWatchedVideoToZero();
            }
        }
    }

    /**
     * Requires non-null videoItemNeedPlay and videoSummary, since both are dereferenced or saved.
     */
    private void saveWatchedVideoToZero() {
        videoItemNeedPlay.watchedPosition = 0;
        VideoItem.save(videoItemNeedPlay);
        VideoSummary.save(videoSummary);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when onPause paused a playing player; a video the user paused stays
        // paused.
        if (isPausedPlayer) {
            aStartPlayer();
            isPausedPlayer = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (aIsPlaying()) {
            aPausePlayer();
            isPausedPlayer = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initView() {
        // The subclass's player view is set up before the shared views are looked up.
        aInitPlayerView();

        mLoadingBar = (ProgressBar) findViewById(R.id.vod_loading_bar);
        mStatusBar = (RelativeLayout) findViewById(R.id.vod_status_bar);
        mVodTimeView = (TextView) findViewById(R.id.vod_time_view);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mImageAdvertView = (ImageView) findViewById(R.id.vod_image_advert);
        mTextAdvert = (TvMarqueeText) findViewById(R.id.vod_marquee_text);
        tvAdvertCountDown = (TextView) findViewById(R.id.tv_video_play_count_down);
        ivPlayIcon = (ImageView) findViewById(R.id.iv_video_play_icon);
        tvTitle = (TextView) findViewById(R.id.tv_video_title);
        vSeekContent = findViewById(R.id.v_seek_content);
        tvSeekPosition = (TextView) findViewById(R.id.tv_video_seek_position);
        ivSeekDirection = (ImageView) findViewById(R.id.iv_seek_direction);
        tvTimeText = (TextView) findViewById(R.id.tv_player_time_text);
        // Direct play shows its own title; otherwise the summary title is used until setSubTitle
        // adds the item name.
        if (isDirectPlay) {
            tvTitle.setText(directPlayVideoTitle);
        } else if (videoSummary != null) {
            tvTitle.setText(videoSummary.title);
        }
        // seek bar
        if (!AudioController.isTvDevice(this)) {
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Applies the drag only if the user actually moved the thumb, then resets the
                    // marker so the next drag starts fresh.
                    if (userDragProgress != -1) {
                        seekBar.setProgress(userDragProgress);
                        currentPosition = userDragProgress;
                        onSeekEnd();
                        userDragProgress = -1;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic setProgress calls from the progress loop report fromUser false
                    // and are ignored here. Only a real drag sets the seeking flag that pauses the
                    // loop's position updates.
                    if (fromUser) {
                        isSeekingPressed = true;
                        userDragProgress = progress;
                    }
                }
            });
        }
    }

    private void onSeekEnd() {
        // The flag guards against key-up events with no seek in progress. The seek is applied from
        // currentPosition, the sentinels are reset, and a paused player is restarted.
        if (isSeekingPressed) {
            hideSeekView();
            aPlayerSeekTo(currentPosition);
            progress = -1;
            isSeekingPressed = false;
            if (!aIsPlaying()) {
                aStartPlayer();
            }
            refreshProgress();
            delayHideVideoUI();
        }
    }


    /**
     * Hides the controls and title during the advert and counts an advert view at the moment
     * playback is requested.
     */
    private void onPrevPrepareAdvert(Advert advert) {
        videoAdvert = advert;
        isAdvertPlaying = true;
        mLoadingBar.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.GONE);
        mStatusBar.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        // The resource path is resolved first and then its special characters are encoded before
        // it is handed to the player; the video path goes through the same two steps.
        aPlayAdvert(StringUtils.encodeSpecialChars(getRealResourcePath(advert.content)));
        AppSettings.recordAdvertView(advert.id);
    }

    private void onPrevPrepareVideo(String location) {
        // Marks the switch to the main video; the loading bar shown here is hidden by
        // onPlayerPrepared.
        isAdvertPlaying = false;
        isPlayVideoError = false;
        mLoadingBar.setVisibility(View.VISIBLE);
        mSeekBar.setVisibility(View.GONE);
        aPlayVideo(StringUtils.encodeSpecialChars(getRealResourcePath(location)));
    }

    /**
     * Each tick shows the remaining seconds and posts the next tick with one second less. With an
     * advert duration of 3 it shows 3s, 2s and 1s, and at 0 it stops the advert and confirms the
     * item.
     */
    private void refreshAdvertTime(int seconds) {
        if (seconds <= 0) {
            tvAdvertCountDown.setVisibility(View.GONE);
            aStopPlayer();
            loadVideoItem(videoItemNeedPlay);
        } else {
            tvAdvertCountDown.setVisibility(View.VISIBLE);
            tvAdvertCountDown.setText(getResources().getString(R.string.adv_string) + " " + seconds + "s");
            sendLocalMessageDelay(WHAT_REFRESH_VIDEO_ADVERT_TIME, seconds - 1, 1000);
        }
    }

    private void loadVideoAdvert() {
        // The callback sends the flow to the advert or, when none is available, straight to the
        // item.
        advertPresenter.loadAdvert(16, 9, BaseMediaType.video.name(), videoAdvertCallback);
    }


    private void loadVideoItem(VideoItem videoItem) {
        // Updates the title before the request, so it already names the item while loading.
        setSubTitle(videoItem);
        // The server confirms the item and returns its play location. A text error closes the
        // screen; a load failure skips to the next item by sequence and closes after the last one
        // (or at once without a list), so several failures in a row chain through the list.
        vodPresenter.confirmVideo(videoItem.id, new VideoPresenter.TextLoadCallback<String>() {

            @Override
            public void onTextError(String errorMsg) {
                ToastUtil.showToast(errorMsg);
                VideoPlayBaseActivity.this.finish();
            }

            @Override
            public void loadSuccess(String location) {
                onPrevPrepareVideo(location);
            }

            @Override
            public void loadFail(String errorMsg) {
                // 报错
                if (listVideoItem == null) {
                    VideoPlayBaseActivity.this.finish();
                    return;
                }
                // If the current sequence is not in the list, the loop ends without moving on or
                // closing the screen.
                for (int i = 0; i < listVideoItem.size(); i++) {
                    if (listVideoItem.get(i).sequence.equals(videoItemNeedPlay.sequence)) {
                        if (i + 1 < listVideoItem.size()) {
                            ToastUtil.showToast(getString(R.string.vod_auto_next_hint));
                            videoItemNeedPlay = listVideoItem.get(i + 1);
                            loadVideoItem(videoItemNeedPlay);
                        } else {
                            VideoPlayBaseActivity.this.finish();
                        }
                        return;
                    }
                }
            }

            @Override
            public void showLoading() {
                showLoadingBar();
            }

            @Override
            public void hideLoading() {
                hideLoadingBar();
            }
        });
    }

    /**
     * A single-item summary or an unnamed item shows only the summary title; otherwise the title
     * and the item name are joined by two spaces.
     */
    private void setSubTitle(VideoItem videoItem) {
        if (tvTitle != null) {
            if (videoSummary.itemCount <= 1 || videoItem == null || videoItem.name == null) {
                tvTitle.setText(videoSummary.title);
            } else {
                tvTitle.setText(videoSummary.title + "  " + videoItem.name);
            }
        }
    }

    /**
     * A missing advert and a failed load both go straight to the video, so advert trouble never
     * blocks playback.
     */
    LoadCallback<Advert> videoAdvertCallback = new LoadCallback<Advert>() {

        @Override
        public void loadSuccess(Advert advert) {
            if (advert != null) {
                onPrevPrepareAdvert(advert);
            } else {
                loadVideoItem(videoItemNeedPlay);
            }
        }

        @Override
        public void loadFail(String errorMsg) {
            loadVideoItem(videoItemNeedPlay);
        }
    };

    /**
     * Shows the first returned advert as a scrolling marquee; an empty list leaves the marquee as
     * it is, and a failure hides it.
     */
    private void loadTextMarquee() {
        if (advertPresenter != null) {
            advertPresenter.loadAdverts(new LoadCallback<List<Advert>>() {

                @Override
                public void loadSuccess(List<Advert> advertList) {
                    if (advertList != null && advertList.size() > 0) {
                        final Advert advert = advertList.get(0);
                        mTextAdvert.reset();
                        // String.matches requires the whole string to fit, so only a # followed by
                        // exactly six hex digits is applied; anything else keeps the current
                        // color.
                        if (StringUtils.isNotBlank(advert.fontColor) && advert.fontColor.matches("^#[0-9a-fA-F]{6}")) {
                            mTextAdvert.setTextColor(Color.parseColor(advert.fontColor));
                        }
                        mTextAdvert.setText(advert.content);
                        mTextAdvert.setTextSizeCustom(advert.fontSize);
                        mTextAdvert.setSpeedCustom(advert.speed);
                        mTextAdvert.setVague(false);
                        mTextAdvert.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void loadFail(String errorMsg) {
                    mTextAdvert.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Bus event raised when the system notice ends; it triggers the marquee load deferred by
     * onPlayerPrepared.
     */
    @Sub(tag = 3000002)
    public void receivedSystemNoticeFinished() {
        if (!isLoadedMarquee) {
            loadTextMarquee();
        }
    }

    /**
     * Null checks let this run from a delayed message even if views are missing.
     */
    private void hideVideoUI() {
        if (vSeekContent != null) {
            vSeekContent.setVisibility(View.GONE);
        }
        if (mStatusBar != null) {
            mStatusBar.setVisibility(View.GONE);
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    private void showVideoUI() {
        mStatusBar.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }

    private void hideSeekView() {
        if (vSeekContent != null) {
            vSeekContent.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the general controls as well, because the seek overlay sits alongside the status bar
     * and title.
     */
    private void showSeekView() {
        showVideoUI();
        vSeekContent.setVisibility(View.VISIBLE);
    }

    private void showLoadingBar() {
        if (mLoadingBar != null) {
            mLoadingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingBar() {
        if (mLoadingBar != null) {
            mLoadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms the current item again with a new presenter. Capturing the position first lets
     * onPlayerPrepared seek back to it, since it is above 0, instead of asking to resume.
     */
    @Sub(tag = 1000019)
    public void onReceivedForceReloadData() {
        vodPresenter = new VideoPresenter();
        currentPosition = aGetVideoCurrentPosition();
        loadVideoItem(videoItemNeedPlay);
    }

    /**
     * Pauses while another dialog is shown; the dismiss event below restarts playback without
     * checking whether it was playing before.
     */
    @Sub(tag = 2003012)
    public void onReceivedDialogShowing() {
        aPausePlayer();
    }

    @Sub(tag = 2003013)
    public void onReceivedDialogDismissing() {
        aStartPlayer();
    }

    /**
     * Cached after the first non-null fetch; later calls return the same list without asking the
     * player.
     */
    @Override
    public List<TrackInfo> getAudioTrackList() {
        if (listAudioTrack == null) {
            listAudioTrack = aGetPlayerAudioTrackInfo();
        }
        return listAudioTrack;
    }

    @Override
    public List<TrackInfo> getSubtitleList() {
        if (listSubtitle == null) {
            listSubtitle = aGetPlayerSubtitleTrackInfo();
        }
        // Every call resets the selected subtitle to the first track when there is one, or to -1
        // when there is none.
        currentSubtitleTrackIndex = (listSubtitle != null && listSubtitle.size() > 0) ? 0 : -1;
        return listSubtitle;
    }

    /**
     * 切换音轨
     */
    @Override
    public void changeAudioTrack(int index) {
        // Calls into the player only when the index differs from the current one.
        int oldIndex = getCurrentAudioTrackIndex();
        if (oldIndex != index) {
            aSelectAudioTrack(index);
        }
    }


    @Override
    public void changeSubtitleTrack(int trackIndex) {
        aSelectSubtitleTrack(trackIndex);
    }

    @Override
    public int getCurrentAudioTrackIndex() {
        return currentAudioTrackIndex;
    }

    @Override
    public int getCurrentSubtitleTrackIndex() {
        return currentSubtitleTrackIndex;
    }

    @Override
    public int getCurrentSubtitleFontSizeIndex() {
        return currentSubtitleFontSizeIndex;
    }

    @Override
    public int getCurrentSubtitleFontColorIndex() {
        return currentSubtitleFontColorIndex;
    }

    @Override
    public void changeSubtitleFontSize(int fontSizeIndex, String fontSizeValue) {
        // Values 1 to 5 map to the px35 to px55 sizes on tvTimeText; any other value leaves the
        // size unchanged but still stores the index.
        switch (fontSizeValue) {
            case "1":
                tvTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px35));
                break;
            case "2":
                tvTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px40));
                break;
            case "3":
                tvTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px45));
                break;
            case "4":
                tvTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px50));
                break;
            case "5":
                tvTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px55));
                break;
        }
        currentSubtitleFontSizeIndex = fontSizeIndex;
    }

    @Override
    public void changeSubtitleFontColor(int fontColorIndex, String color) {
        // Color.parseColor throws IllegalArgumentException for an unparseable string, before the
        // index is stored.
        tvTimeText.setTextColor(Color.parseColor(color));
        currentSubtitleFontColorIndex = fontColorIndex;
    }

    @Override
    public void showSubTitle() {
        tvTimeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSubTitle() {
        tvTimeText.setVisibility(View.GONE);
    }

    @Override
    public boolean isSubTitleShown() {
        // Subtitle visibility is read from tvTimeText, the same view that showSubTitle and
        // hideSubTitle toggle.
        return tvTimeText.getVisibility() == View.VISIBLE;
    }

    @Override
    public void changeVodDecoderMode(DecoderMode decoderMode) {
        aChangeVodDecoderMode(decoderMode);
    }

    // --- 需要子类完成的方法 ------------
    protected abstract void aSetContentView();

    protected abstract List<TrackInfo> aGetPlayerAudioTrackInfo();

    protected abstract List<TrackInfo> aGetPlayerSubtitleTrackInfo();

    protected abstract void aInitPlayerView();

    /**
     * Called on every onStart, paired with aReleasePlayer on every onStop.
     */
    protected abstract void aInitPlayer();

    protected abstract void aSelectAudioTrack(int index);

    protected abstract void aSelectSubtitleTrack(int index);

    protected abstract void aChangeVodDecoderMode(DecoderMode decoderMode);

    protected abstract void aPlayAdvert(String url);

    protected abstract void aPlayVideo(String url);

    /**
     * Must use the same units as the seek bar and aPlayerSeekTo, since the progress loop feeds
     * this value to both.
     */
    protected abstract int aGetVideoCurrentPosition();

    protected abstract int aGetVideoDuration();

    protected abstract boolean aIsPlaying();

    protected abstract void aStartPlayer();

    protected abstract void aStopPlayer();

    protected abstract void aPausePlayer();

    protected abstract void aReleasePlayer();

    /**
     * Receives currentPosition, a stored watchedPosition or 0.
     */
    protected abstract void aPlayerSeekTo(long pos);

    /**
     * Built lazily by the menu key and cleared in onStop.
     */
    private VodMenuDialog vodMenuDialog;
}
