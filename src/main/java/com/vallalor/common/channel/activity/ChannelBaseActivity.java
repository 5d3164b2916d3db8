/*
 * Abstract base activity that plays live TV channels and past programs. It loads channel groups
 * through ChannelPresenter, plays the channel named by the intent or the one the presenter
 * reports, and checks secret channels against a parental password before they play. Remote keys,
 * touch gestures, event-bus messages and delayed local messages all end in playChannel or
 * playReplay. These messages also drive menu hiding, retry and reachability checks, the
 * image-advert countdown, the text-marquee cycle and the time-shift position refresh. Subclasses
 * supply the player through the abstract player methods; initPlayer runs from initView during
 * onCreate.
 */
package com.vallalor.common.channel.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.activity.SettingActivity;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.channel.fragment.ChannelFragment;
import com.vallalor.common.channel.fragment.TimeShiftFragment;
import com.vallalor.common.channel.input.ChannelNumberInput;
import com.vallalor.common.entity.request.AdvertStatisticBody;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.ChannelGroup;
import com.vallalor.common.entity.response.EpgData;
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.presenter.AdvertPresenter;
import com.vallalor.common.presenter.ChannelPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.setting.activity.ParentalControlsActivity;
import com.vallalor.common.view.PasswordDialog;
import com.vallalor.common.view.TimeShiftView;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.common.view.TvMarqueeText;
import com.vallalor.common.view.widget.GestureController;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.NetworkUtils2;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import org.apache.commons.lang3.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放视频Activity
 */
public abstract class ChannelBaseActivity extends WsxtBaseActivity
        implements ChannelNumberInput.InputCallback {

    /**
     * Message ids for sendLocalMessage and onLocalMessageReceive; WHAT_VIDEO_CHECK is also the
     * background-task id. Each id must differ from every other WHAT_ value, or one handler would
     * swallow another's messages.
     */
    protected static final int WHAT_VIDEO_WATCHER = 9000;
    protected static final int WHAT_VIDEO_CHECK = 9001;
    protected static final int WHAT_RETRY = 8000;
    protected static final int WHAT_SHOW_RETRY = 8001;
    protected static final int WHAT_REFRESH_PLAY_POSITION = 10000;
    /**
     * Milliseconds, used both as the watchdog delay in startWatchDog and as the interval between
     * WHAT_RETRY attempts.
     */
    protected static final int RETRY_CONNECT_DELAY = 5000;
    protected static final int RETRY_CONNECT_DELAY_MULTICAST = 1500;

    /**
     * Milliseconds before the channel menu and time-shift bar hide after the last key, play or EPG
     * action.
     */
    protected static final int HIDE_MENU_DELAY = 6000;
    /**
     * Milliseconds before the channel number and name overlay hides.
     */
    protected static final int HIDE_CHANNEL_NAME_DELAY = 3000;
    /**
     * Message ids, not delays: WHAT_HIDE_CHANNEL_NAME shares the value 3000 with
     * HIDE_CHANNEL_NAME_DELAY only by number.
     */
    protected static final int WHAT_HIDE_CHANNEL_NAME = 3000;
    protected static final int WHAT_HIDE_CHANNEL_MENU = 3001;
    protected static final int WHAT_REFRESH_ADVERT_TIME = 3002;
    protected static final int WHAT_SHOW_TEXT_ADVERT = 4001;
    protected static final int WHAT_LOAD_TEXT_ADVERT = 4002;

    /**
     * Created lazily by fragmentAttach and kept after fragmentDetach removes it, so the same
     * instance is reused. It stays null until the menu first opens, which is why callers check it.
     */
    protected ChannelFragment channelFragment;
    protected FragmentManager fragmentManager;
    /**
     * Null until loadChannels delivers groups; key and bus handlers test it before searching for
     * channels.
     */
    protected ArrayList<ChannelGroup> listChannelGroup;

    /**
     * Id of the live channel that passed its password check, or of the channel a replayed program
     * belongs to; used to look up program lists and to decide what replayLastVideo resumes.
     */
    protected Integer currentChannelId;
    protected FrameLayout mChannelLayout;
    protected FrameLayout fltPlayerContent;
    protected TextView mChannelNumber;
    protected TextView mChannelName;
    protected ImageView mImageAdvert;
    private TvMarqueeText mTextAdvert;
    private ProgressBar progressBar;

    /**
     * Cached copy of the stored last-played channel, refreshed from the value
     * AppSettings.setLastPlayedChannel returns. dispatchKeyEvent reads its isLoadedProgram flag to
     * enable replay keys.
     */
    protected Channel lastPlayedChannel;
    protected Program currentProgram;
    /**
     * Set from assignChannelIdsToPrograms when channels load; gates the replay badge, the
     * time-shift fragment and replay key handling.
     */
    protected boolean hasReplay = false;
    /**
     * getIntentData replaces this with the isNeedImageAdv extra, which defaults to false when
     * absent.
     */
    protected boolean isNeedImageAdv = true;

    /**
     * Reset to true in onStart; the load-error path clears it so onStop does not cancel the error
     * toast while the activity finishes.
     */
    protected boolean needDismissToast = false;
    /**
     * Set as soon as a marquee load starts; receivedSystemNoticeFinished loads only while it is
     * false.
     */
    protected boolean isLoadedMarquee = false;
    /**
     * Text adverts shown in turn by WHAT_SHOW_TEXT_ADVERT, indexed by positionTextNeedShow.
     */
    private List<Advert> listTextAdvert;

    /**
     * Once a password is confirmed this stays true; nothing in this class resets it, so later
     * secret channels in playChannel skip the dialog.
     */
    protected boolean isPasswordCheckPass = false;

    /**
     * Cleared by playChannel and playReplay; while false, WHAT_RETRY posts the retry toast after
     * replaying.
     */
    protected boolean isForceRetrying = false;
    /**
     * Result of the background reachability check. While true, playChannel hides the number and
     * name, always restarts the stream and skips the image advert.
     */
    protected boolean needRetry = false;
    /**
     * Turns true on the first touch event; selects the menu's exit button and the settings screen
     * with a back button.
     */
    protected boolean isTouchDevice = false;

    /**
     * Channel number and name requested by the intent; loadChannels applies them in that order of
     * priority, and a forced reload clears both.
     */
    protected String commandChannelNumber;
    protected String commandChannelName;
    protected boolean isShowSetting = false;
    /**
     * True while a past program plays or after DPAD_LEFT entered the time-shift bar from live;
     * playChannel always restarts the stream while it is set.
     */
    protected boolean isInReplayMode = false;
    protected boolean isPaused = false;

    /**
     * Separate request codes tell onActivityResult whether the password setup came from channel
     * playback or from the menu's program list.
     */
    private static final int REQUEST_CODE_PG = 0x1100;
    private static final int REQUEST_CODE_PG_SHOW_EPG = 0x1200;
    // The menu's secret channel whose programs wait for a password being set.
    private Channel pgEpgChannel;
    /**
     * -1 marks live playback; checkPGProgramPass resets it. The confirm key opens the menu only at
     * -1, and in replay mode toggles pause only when it is not -1.
     */
    protected int currentProgramId = -1;
    private FrameLayout fltReplayContent;
    private TextView tvReplay;
    // 进度控制
    private FrameLayout fltShiftTimeContent;
    /**
     * Exists only after initTimeShiftFragment found programs for the stored channel; every use
     * checks for null.
     */
    protected TimeShiftFragment timeShiftFragment;
    /**
     * Seek offset of the current replay, kept so replayLastVideo resumes the program at the same
     * point; the int cast holds offsets below about 24 days in milliseconds.
     */
    protected int currentProgramSeekTime = 0;
    /**
     * Index of the next text advert; wraps to 0 after the last one, when the list is reloaded.
     */
    private int positionTextNeedShow = 0;
    protected ChannelPresenter channelPresenter;

    AdvertPresenter advertPresenter;
    /**
     * Collects digit keys and calls back showChooseChannelNumber and jumpToChosenChannel.
     */
    ChannelNumberInput channelNumberInput;
    protected GestureController playerGestureDetectorProxy;

    /**
     * Time of the first back press in milliseconds; 0 means no press is pending.
     */
    protected long mPrevPressTime;

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        isNeedImageAdv = intent.getBooleanExtra("isNeedImageAdv", false);
        commandChannelNumber = intent.getStringExtra("channelNumber");
        commandChannelName = intent.getStringExtra("channelName");
        isShowSetting = intent.getBooleanExtra("isShowSetting", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_base);

        channelPresenter = new ChannelPresenter();
        advertPresenter = new AdvertPresenter();
        channelNumberInput = new ChannelNumberInput();
        channelNumberInput.setCallback(this);
        fragmentManager = getSupportFragmentManager();

        initView();
        loadChannels();

        // With a system notice present the marquee is deferred until receivedSystemNoticeFinished.
        if (SessionState.getInstance().getSystemNotice() == null) {
            // 推送通知文字
            loadTextMarquee();
        }

        initGestureDetector();
    }

    @Override
    public void jumpToChosenChannel(String number) {
        mChannelNumber.setVisibility(View.VISIBLE);
        mChannelNumber.setText(number);

        Channel channel = channelPresenter.findChannelByNumber(listChannelGroup,
                Integer.valueOf(number));
        if (channel == null) {
            return;
        }
        playChannel(channel);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fills the cache from storage before the first channel plays.
        if (lastPlayedChannel == null) {
            lastPlayedChannel = AppSettings.getLastPlayedChannel();
        }

        if (hasReplay && lastPlayedChannel != null && lastPlayedChannel.isLoadedProgram && lastPlayedChannel.hasProgram()
                && mChannelLayout.getVisibility() != View.VISIBLE) {
            int keyCode = event.getKeyCode();

            // Needs a played channel and a time-shift fragment; without them replay keys fall
            // through to normal handling.
            if (channelPresenter != null && currentChannelId != null && timeShiftFragment != null) {
                if (isInReplayMode) {
                    clearMessage(WHAT_HIDE_CHANNEL_MENU);
                    // 如果是回看且是获取地址成功的，点击确认时，暂停或者播放视频
                    if (SystemUtils.isConfirmKey(keyCode) && currentProgramId != -1) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (playerIsPlaying()) {
                                // 图标处理
                                timeShiftFragment.showLiveIcon();
                                timeShiftFragment.showTimeShift();

                                playerPause();
                            } else {
                                timeShiftFragment.hideLiveIcon();
                                timeShiftFragment.hideTimeShift();
                                // 播放
                                playerStart();
                            }
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        timeShiftFragment.showTimeShift();
                    }
                } else {
                    // From live, left enters replay mode and is passed on to the fragment; right
                    // is consumed, as live has nothing ahead to seek to.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        isInReplayMode = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    timeShiftFragment.showTimeShift();
                }

                // Left and right stop the 1-second position refresh; otherwise the next
                // WHAT_REFRESH_PLAY_POSITION would reset the bar to the player's position while
                // the user moves it.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    stopRefreshTimeShiftTime();
                }
                // Keys reaching this point, up and down included, go to the fragment and then also
                // to super.
                timeShiftFragment.dispatchKey(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        needDismissToast = true;
        EventBus.getInstance().registerHost(this, true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop stopped the player; this restarts the replay or the checked live channel.
        replayLastVideo();
        // onStop also dropped the image advert's countdown and the marquee's cycle.
        refreshAdvert(0);
        // Reloading the text adverts re-posts WHAT_SHOW_TEXT_ADVERT 2 seconds after a non-null
        // list arrives.
        loadTextMarquee();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // False only after a load error, so the error toast outlives the closing activity.
        if (needDismissToast) {
            ToastUtil.cancelToast();
        }
        EventBus.getInstance().unregister(this);
        playerStop();
        clearAllMessage();
        clearAllBackgroundMessage();
        stopRefreshTimeShiftTime();

        // 提交广告统计
        List<AdvertStatisticBody> listTracks = AppSettings.getAdvertStatisticList();
        // Null means no statistics are stored, and nothing is submitted.
        if (listTracks != null) {
            advertPresenter.submitStatistics(listTracks);
        }
    }

    @Override
    protected void onDestroy() {
        // The pending reachability check is cancelled before the player is released; super runs
        // last.
        clearBackgroundMessage(WHAT_VIDEO_CHECK);
        releasePlayer();
        super.onDestroy();
    }

    /**
     * 点击等于EPG
     */
    @Sub(tag = 3000010)
    public void showEpg() {
        // Restarts the 6-second hide timer each time the EPG is used, so the menu stays open while
        // it is browsed.
        clearMessage(WHAT_HIDE_CHANNEL_MENU);
        sendLocalMessageDelay(WHAT_HIDE_CHANNEL_MENU, null, HIDE_MENU_DELAY);
    }

    /**
     * 接收直播添加的消息
     */
    @Sub(tag = 2004010)
    public void receivedLiveAdd() {
        // Steps forward from the stored last-played channel, then closes the menu if it is open.
        if (listChannelGroup != null) {
            playChannel(
                    channelPresenter.findNextChannel(listChannelGroup, AppSettings.getLastPlayedChannel()));
        }
        if (mChannelLayout != null && mChannelLayout.getVisibility() == View.VISIBLE) {
            fragmentDetach();
        }
    }

    /**
     * 接收直播减少的消息
     */
    @Sub(tag = 2004009)
    public void receivedLiveReduce() {
        // Steps back from the stored last-played channel, then closes the menu if it is open.
        if (listChannelGroup != null) {
            playChannel(
                    channelPresenter.findPreviousChannel(listChannelGroup, AppSettings.getLastPlayedChannel()));
        }
        if (mChannelLayout != null && mChannelLayout.getVisibility() == View.VISIBLE) {
            fragmentDetach();
        }
    }

    /**
     * 接收会话强制更新数据消息
     */
    @Sub(tag = 1000019)
    public void onReceivedForceReloadData() {
        // Clearing the intent commands makes the reload play the presenter's current channel. Both
        // presenters are replaced before loadChannels runs.
        commandChannelName = null;
        commandChannelNumber = null;
        channelPresenter = new ChannelPresenter();
        advertPresenter = new AdvertPresenter();

        loadChannels();

    }

    /**
     * 接收直播退出的消息
     */
    @Sub(tag = 2004007)
    public void receivedLiveExit() {
        // Releases the player and finishes the activity.
        exitPage();
    }

    /**
     * 接收直播设置频道消息
     *
     * @param channelNumber 频道号
     */
    @Sub(tag = 2004012)
    public void receivedLiveSet(String channelNumber) {
        // Plays the channel with this number and closes the menu.
        commandToSetChannel(channelNumber);
    }

    /**
     * 接收直播随机消息
     */
    @Sub(tag = 2004011)
    public void receivedLiveRandom() {
        // At least one channel must exist, as Random.nextInt(0) throws IllegalArgumentException.
        if (listChannelGroup != null) {
            Channel randomChannel = null;
            int channelCount = 0;
            for (ChannelGroup group : listChannelGroup) {
                if (group.items != null) {
                    channelCount = channelCount + group.items.size();
                }
            }

            // Draws value in [0, channelCount); i counts channels from 1.
            Random random = new Random();
            int value = random.nextInt(channelCount);

            // Example: with five channels and value 3, channels 1 and 2 are skipped and channel 3
            // is picked. If channel 3 is playing, channel 4 is picked instead. Values 0 and 1 both
            // pick channel 1.
            int i = 0;
            for (ChannelGroup group : listChannelGroup) {
                if (group.items != null) {
                    for (Channel channel : group.items) {
                        i++;
                        // Skips channels before the random position, null entries and the channel
                        // now playing. If none qualify, randomChannel stays null and playChannel
                        // shows the address error.
                        if (i < value || channel == null || channel.equals(AppSettings.getLastPlayedChannel())) {
                            continue;
                        }
                        randomChannel = channel;
                        break;
                    }
                }
                if (randomChannel != null) {
                    break;
                }
            }
            playChannel(randomChannel);
        }
        if (mChannelLayout != null && mChannelLayout.getVisibility() == View.VISIBLE) {
            fragmentDetach();
        }
    }

    /**
     * 接收直播随机反义消息
     *
     * @param name 频道名称
     */
    @Sub(tag = 2004014)
    public void receivedLiveSetByNameAntonym(String name) {
        // Plays a random channel only when the named channel is the one the presenter reports as
        // current; any other name does nothing.
        Channel channel = channelPresenter.getCurrentChannel();
        if (channel != null && channel.name != null && channel.name.equals(name)) {
            receivedLiveRandom();
        }
    }

    /**
     * 接收直播设置频道消息通过中文名称
     *
     * @param channelName 频道名称
     */
    @Sub(tag = 2004013)
    public void receivedLiveSetByName(String channelName) {
        // Plays the channel whose name matches and closes the menu.
        commandToSetChannelByName(channelName);
    }

    /**
     * 点击左侧频道列表的频道
     *
     * @param channel 频道对象
     */
    @Sub(tag = 3000004)
    public void clickedAChannel(Channel channel) {
        // Plays first, then closes the menu.
        playChannel(channel);
        fragmentDetach();
    }

    /**
     * 右侧点击某个节目
     *
     * @param program 节目
     */
    @Sub(tag = 3000011)
    public void clickedAChannelProgram(Program program) {
        // A program without an address has it fetched and is then played from the start; otherwise
        // it plays from the start at once.
        if (StringUtils.isBlank(program.playAddress)) {
            loadReplayAddress(program, 0);
        } else {
            playReplay(program, 0);
        }
    }

    /**
     * 点击下拉选择日期
     *
     * @param epgData epgData
     */
    @Sub(tag = 3000013)
    public void clickedAEpgDay(EpgData epgData) {
        // A day without programs is shown as is when the channel's programs were already loaded.
        // Otherwise they are fetched, and the menu is updated in loadProgramList.
        if (epgData.programs == null || epgData.programs.size() == 0) {
            if (epgData.channelId == null) {
                return;
            }
            Channel channel = channelPresenter.findChannelById(listChannelGroup,
                    epgData.channelId);
            if (channel == null) {
                return;
            }
            if (channel.isLoadedProgram) {
                channelFragment.updateProgram(epgData);
            } else {
                loadProgramList(epgData.date, epgData.channelId);
            }
        } else {
            channelFragment.updateProgram(epgData);
        }
    }

    /**
     * 通过命令设置频道
     *
     * @param channelNumber 设置开始播放的频道号
     */
    private void commandToSetChannel(String channelNumber) {
        // Integer.valueOf throws on a non-numeric number. An unmatched number gives playChannel
        // null, which shows the address error toast. The menu closes in either case.
        if (listChannelGroup != null && !TextUtils.isEmpty(channelNumber)) {
            Channel channel = channelPresenter.findChannelByNumber(listChannelGroup,
                    Integer
                            .valueOf(channelNumber));
            playChannel(channel);
        }
        if (mChannelLayout != null && mChannelLayout.getVisibility() == View.VISIBLE) {
            fragmentDetach();
        }
    }

    /**
     * 通过名称命令来设置频道
     *
     * @param channelName 初始播放频道中文名称
     */
    private void commandToSetChannelByName(String channelName) {
        // An unmatched name gives playChannel null and the address error toast; the menu closes in
        // either case.
        if (listChannelGroup != null && !TextUtils.isEmpty(channelName)) {
            Channel channel = channelPresenter.findChannelByName(listChannelGroup,
                    channelName);
            playChannel(channel);
        }
        if (mChannelLayout != null && mChannelLayout.getVisibility() == View.VISIBLE) {
            fragmentDetach();
        }
    }

    // 检查频道的家长控制密码
    private boolean checkPGProgram(final Channel channel) {
        // Returns true when the channel may play at once and false when a dialog takes over; the
        // dialog buttons then decide what plays. Non-secret channels return true. For a secret
        // channel with no stored password (null), a dialog offers password setup or the next
        // channel. With a stored password, PasswordDialog asks for it.
        if (channel.isSecret && !"".equals(AppSettings.getPgPassword())) {
            if (channel.isSecret && AppSettings.getPgPassword() == null) {
                new AlertDialog.Builder(this, R.style.dialog_holo)
                        .setTitle(R.string.warm_prompt)
                        .setMessage(getString(R.string.pg_need_password))
                        .setPositiveButton(getString(R.string.program_go_set_password),
                                (dialog, which) -> {
                                    Intent intent = new Intent(
                                            this, ParentalControlsActivity.class);
                                    startActivityForResult(intent,
                                            REQUEST_CODE_PG);
                                    dialog.cancel();
                                })
                        .setNegativeButton(R.string.next_channel,
                                (dialog, which) -> {
                                    // The next channel goes through the same check in playChannel,
                                    // so a run of secret channels prompts again.
                                    Channel ch = channelPresenter
                                            .findNextChannel(listChannelGroup, channel);
                                    playChannel(ch);
                                }).show();
                return false;
            }
            PasswordDialog passwordDialog = new PasswordDialog(this);
            passwordDialog.setCancelText(getString(R.string.next_channel));
            passwordDialog.showPassword(AppSettings.getPgPassword(),
                    new PasswordDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            // Sets the flag before playing, which skips the check for later secret
                            // channels.
                            isPasswordCheckPass = true;
                            checkPGProgramPass(channel);
                        }

                        @Override
                        public void onKey(int keyCode, KeyEvent event) {
                            // A key pressed inside the dialog closes it and reaches the activity's
                            // onKeyDown, so channel up and down still work.
                            passwordDialog.cancel();
                            onKeyDown(keyCode, event);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling moves to the next channel rather than staying on the
                            // blocked one.
                            Channel ch = channelPresenter
                                    .findNextChannel(listChannelGroup, channel);
                            playChannel(ch);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 点击回看时,检测密码必须通过
     *
     * @param channel 频道
     */
    private void checkPGProgramPass(Channel channel) {
        // Starts the live stream and leaves replay. currentChannelId is set here, after the check,
        // which is what lets replayLastVideo resume only checked channels.
        isInReplayMode = false;
        currentChannelId = channel.id;
        currentProgramId = -1;
        playerStartPlay(channel.address, currentProgramId);
        tvReplay.setVisibility(View.GONE);

        // The image advert is skipped during retries, so each reconnection attempt does not load
        // it again.
        if (isNeedImageAdv && !needRetry) {
            // 展示图片广告
            loadImageAdvert();
        }

        // Going live stops the position refresh and hides the bar. Programs are then loaded for
        // the server's current day, or the cached list is handed to the fragment.
        if (hasReplay && channel.id != null) {
            // 是否回看
            stopRefreshTimeShiftTime();
            if (timeShiftFragment != null) {
                timeShiftFragment.hideLiveIcon();
                timeShiftFragment.hideTimeShift();
                timeShiftFragment.stopTimeShift();
            }
            if (!channel.isLoadedProgram) {
                String date = DateFormatUtils.format(
                        SessionState.getInstance().getServerTimeMillis(), "yyyy-MM-dd");
                loadProgramList(date, channel.id);
            } else {
                if (timeShiftFragment != null) {
                    timeShiftFragment.loadPrograms(channelPresenter.getProgramsForChannel(
                            listChannelGroup, channel.id), channel.id);
                }
            }
        }
    }

    /**
     * 退出当前Activity
     */
    @Override
    public void exitPage() {
        releasePlayer();
        finish();
    }

    /**
     * 退出频道分类菜单
     */
    public void fragmentDetach() {
        if (mChannelLayout.getVisibility() == View.GONE) {
            return;
        }
        mChannelLayout.setVisibility(View.GONE);
        if (channelFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(channelFragment);
            transaction.commitAllowingStateLoss();
        }
        mChannelLayout.requestFocus();
    }

    /**
     * 加载频道菜单
     */
    private void loadChannels() {
        // Shows the progress bar while loading. On error it shows the message and finishes,
        // clearing needDismissToast so onStop leaves the toast up.
        channelPresenter.loadChannelGroups(
                new ChannelPresenter.ChannelGroupCallback() {
                    @Override
                    public void onLoadStart() {
                        showPb();
                    }

                    @Override
                    public void onLoadEnd() {
                        hidePb();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                        needDismissToast = false;
                        finish();
                    }

                    @Override
                    public void onChannelGroups(ArrayList<ChannelGroup> listChannelGroup,
                                              Channel currentPlayingChannel) {
                        // The list is stored before hasReplay is computed, because both the badge
                        // and the play call below read it.
                        ChannelBaseActivity.this.listChannelGroup = listChannelGroup;
                        // Replay is on only when assignChannelIdsToPrograms reports it. It controls the
                        // replay badge, the live mode of the menu and the time shift control.
                        hasReplay = channelPresenter.assignChannelIdsToPrograms(ChannelBaseActivity.this.listChannelGroup);
                        fltReplayContent
                                .setVisibility(hasReplay ? View.VISIBLE
                                        : View.GONE);

                        // Priority is the intent's channel number, then its name, then the channel
                        // the presenter reports as playing.
                        if (commandChannelNumber != null) {
                            commandToSetChannel(commandChannelNumber);
                        } else if (commandChannelName != null) {
                            commandToSetChannelByName(commandChannelName);
                        } else {
                            playChannel(currentPlayingChannel);
                        }
                        // On the first load channelFragment is usually null and gets the mode in
                        // fragmentAttach; on reloads the existing menu is updated here.
                        if (channelFragment != null) {
                            channelFragment.setLiveMode(hasReplay);
                        }
                        if (hasReplay) {
                            initTimeShiftFragment();
                        }
                    }
                });
    }

    // 加载节目列表
    private void loadProgramList(final String date, final Integer channelId) {
        // The date is not sent to loadPrograms; it only tags the EpgData built by applyEpgData.
        // Errors are ignored, leaving the menu unchanged.
        channelPresenter.loadPrograms(null, channelId,
                new ChannelPresenter.ProgramListCallback() {
                    @Override
                    public void onLoadStart() {
                        showPb();
                    }

                    @Override
                    public void onLoadEnd() {
                        hidePb();
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onPrograms(ArrayList<Program> list) {
                        EpgData epgData = channelPresenter.applyEpgData(
                                listChannelGroup, channelId, date, list);
                        if (channelFragment != null) {
                            channelFragment.updateProgram(epgData);
                        }
                        // Rebuilds or refreshes the time-shift bar from the stored channel's
                        // programs, which need not be channelId's.
                        initTimeShiftFragment();

                        // 更新到保存的播放频道
                        Channel favoriteChannel = AppSettings
                                .getLastPlayedChannel();
                        // Marks the saved channel's programs as loaded, so the replay keys in
                        // dispatchKeyEvent become active. lastPlayedChannel is refreshed from the stored copy.
                        if (favoriteChannel != null
                                && channelId.equals(favoriteChannel.id)) {
                            favoriteChannel.isLoadedProgram = true;
                            lastPlayedChannel = AppSettings.setLastPlayedChannel(favoriteChannel);
                        }
                    }
                });
    }

    // 获取回看播放地址
    private void loadReplayAddress(final Program replayProgram, final long seekTo) {
        // Fetches the address by program id, writes it into the channel list, and refreshes the
        // bar with currentChannelId's programs. It then plays at seekTo. A null result from
        // updateProgramPlayAddress plays nothing.
        channelPresenter.loadPlayAddress(
                String.valueOf(replayProgram.id),
                new ChannelPresenter.PlayAddressCallback() {
                    @Override
                    public void onLoadStart() {
                        showPb();
                    }

                    @Override
                    public void onLoadEnd() {
                        hidePb();
                    }

                    @Override
                    public void onPlayAddress(String playAddress) {
                        Program program = channelPresenter
                                .updateProgramPlayAddress(
                                        ChannelBaseActivity.this.listChannelGroup,
                                        replayProgram,
                                        playAddress);
                        if (program != null) {
                            if (timeShiftFragment != null) {
                                ArrayList<Program> programs = channelPresenter.getProgramsForChannel(
                                        ChannelBaseActivity.this.listChannelGroup,
                                        currentChannelId
                                );
                                timeShiftFragment.loadPrograms(programs, currentChannelId);
                            }
                            playReplay(program, seekTo);
                        }
                    }

                    @Override
                    public void onPlayAddressError(String errorMsg) {
                        ToastUtil.showToast(getString(R.string.load_replay_fail));
                    }
                });
    }

    /**
     * 推送通知文字
     */
    private void loadTextMarquee() {
        // isLoadedMarquee is set before the asynchronous load. A failure hides the marquee. A
        // non-null list starts the cycle 2 seconds later; an empty list starts nothing, as
        // WHAT_SHOW_TEXT_ADVERT needs at least one advert.
        if (advertPresenter != null) {
            isLoadedMarquee = true;
            advertPresenter
                    .loadAdverts(new LoadCallback<List<Advert>>() {
                        @Override
                        public void loadSuccess(List<Advert> data) {
                            onTextAdvertList(data);
                        }

                        @Override
                        public void loadFail(String message) {
                            mTextAdvert.setVisibility(View.GONE);
                        }

                        public void onTextAdvertList(
                                List<Advert> listAdvert) {
                            if (listAdvert != null) {
                                listTextAdvert = listAdvert;
                                sendLocalMessageDelay(WHAT_SHOW_TEXT_ADVERT, "",
                                        2000);
                            }
                        }
                    });
        }
    }

    protected void onRePlayError() {
        // Protected hook showing the generic play-error toast.
        ToastUtil.showToast(getString(R.string.channel_play_error_title));
    }

    public void playNextProgram() {
        // Plays the program after currentProgramId on the current channel only when it started
        // more than 5 seconds before server time. Otherwise it returns to live and hides the bar.
        // Example: at 10:00:00 a program that started at 09:59:58 gives 10:00:03, which is not
        // earlier, so live plays.
        if (channelPresenter != null) {
            Program nextProgram = channelPresenter.findNextProgram(listChannelGroup,
                    currentChannelId, currentProgramId);
            if (nextProgram != null
                    && nextProgram.dateTime + 5000 < SessionState.getInstance().getServerTimeMillis()) {
                clickedAChannelProgram(nextProgram);
                return;
            }

            playChannel(AppSettings.getLastPlayedChannel());
            if (timeShiftFragment != null) {
                timeShiftFragment.hideLiveIcon();
                timeShiftFragment.hideTimeShift();
            }
        }
    }

    // 播放回看
    private void playReplay(Program program, long seekTo) {
        // Clears pending retries first. A blank or non-URL address shows a toast and leaves the
        // replay state untouched.
        clearMessage(WHAT_RETRY);
        ToastUtil.cancelToast();
        isForceRetrying = false;
        hidePb();

        if (StringUtils.isBlank(program.playAddress)
                || !StringUtils.isUrl(program.playAddress)) {
            ToastUtil.showToast(getResources().getString(R.string.channel_replay_address_error));
            return;
        }

        // A program from another channel switches currentChannelId and the stored channel, then
        // loads that channel's programs for the program's day.
        isInReplayMode = true;
        if (program.currentChannelId != null
                && !program.currentChannelId.equals(currentChannelId)) {
            currentChannelId = program.currentChannelId;
            lastPlayedChannel = AppSettings.setLastPlayedChannel(
                    channelPresenter.findChannelById(listChannelGroup, currentChannelId));

            String date = DateFormatUtils.format(program.dateTime, "yyyy-MM-dd");
            loadProgramList(date, currentChannelId);
        }

        // 界面
        mChannelNumber.setVisibility(View.GONE);

        mChannelName.setVisibility(View.VISIBLE);
        mChannelName.setText(getString(R.string.channel_program_replay)
                + "   " + program.title);
        tvReplay.setVisibility(View.VISIBLE);

        // A replay from the start hides the menu at once; with a seek offset it stays for 6
        // seconds.
        clearMessage(WHAT_HIDE_CHANNEL_MENU);
        if (seekTo > 0) {
            sendLocalMessageDelay(
                    WHAT_HIDE_CHANNEL_MENU, "", HIDE_MENU_DELAY);
        } else {
            sendLocalMessage(WHAT_HIDE_CHANNEL_MENU, "");
        }
        hideChannelNameDelay();

        // The program and its offset are recorded after playback starts, for replayLastVideo.
        playerStartPlay(program.playAddress, program.id);
        currentProgram = program;
        currentProgramSeekTime = (int) seekTo;

        if (timeShiftFragment != null) {
            timeShiftFragment.hideLiveIcon();
            timeShiftFragment.selectProgram(program);
            timeShiftFragment.updateTime(seekTo);
        }
    }

    /**
     * 播放频道
     */
    public void playChannel(Channel channel) {
        // Clears pending retries and the retry toast before anything else, so an old retry cannot
        // replace this channel.
        clearMessage(WHAT_RETRY);
        clearMessage(WHAT_SHOW_RETRY);
        ToastUtil.cancelToast();
        isForceRetrying = false;
        hidePb();

        // A null channel or blank address only shows the error toast; whatever was playing keeps
        // playing.
        if (channel == null || StringUtils.isBlank(channel.address)) {
            ToastUtil.showToast(getResources().getString(R.string.error_address));
            return;
        }

        mChannelNumber.setVisibility(View.VISIBLE);
        mChannelNumber.setText(String.valueOf(channel.channel));
        mChannelName.setVisibility(View.VISIBLE);
        mChannelName.setText(channel.name);
        // During retries the overlay stays hidden, so the repeated attempts do not flash the
        // channel name.
        if (needRetry) {
            mChannelNumber.setVisibility(View.GONE);
            mChannelName.setVisibility(View.GONE);
        }

        hideChannelMenuDelay();
        hideChannelNameDelay();
        // Re-selecting the channel that is already playing live only refreshes the overlay and
        // timers; a replay, retry, another channel or a stopped player restarts the stream.
        if (isInReplayMode || needRetry || !channel.equals(AppSettings.getLastPlayedChannel()) || !playerIsPlaying()) {
            // The channel is stored as last played before the password check. A channel that is
            // then blocked still counts as the current one for up/down, but replayLastVideo does
            // not resume it.
            lastPlayedChannel = AppSettings.setLastPlayedChannel(channel);
            playerPause();
            if (isPasswordCheckPass || checkPGProgram(channel)) {
                checkPGProgramPass(channel);
            }
        }
    }

    // 重新播放上一个视频
    public void replayLastVideo() {
        // A replay resumes at its saved offset. Live resumes only when the stored channel's id
        // equals currentChannelId, which checkPGProgramPass sets.
        if (isInReplayMode && currentProgram != null) {
            playReplay(currentProgram, currentProgramSeekTime);
        } else if (AppSettings.getLastPlayedChannel() != null && AppSettings.getLastPlayedChannel().id.equals(currentChannelId)) {
            // A secret channel stopped at its password check never played: it is not resumed
            // unchecked.
            playerStartPlay(AppSettings.getLastPlayedChannel().address, currentProgramId);
        }
    }

    @Override
    public void showChooseChannelNumber(String number) {
        mChannelNumber.setVisibility(View.VISIBLE);
        mChannelNumber.setText(number);
    }

    /**
     * 初始化回看控件
     */
    private void initTimeShiftFragment() {
        // Needs a stored last-played channel, as channel.id is dereferenced. With no programs
        // nothing is created. The fragment is built once with its first program list in its
        // arguments; later calls only reload programs.
        Channel channel = AppSettings.getLastPlayedChannel();
        ArrayList<Program> programs = channelPresenter
                .getProgramsForChannel(listChannelGroup, channel.id);
        if (programs != null && programs.size() > 0) {

            if (timeShiftFragment == null) {
                timeShiftFragment = new TimeShiftFragment();
                Bundle b = new Bundle();
                b.putSerializable("list", programs);
                b.putInt("channelId", channel.id);
                timeShiftFragment.setArguments(b);
                timeShiftFragment
                        .setCallback(new TimeShiftView.OnTimeShiftListener() {
                            @Override
                            public void onProgramSelected(Program program,
                                                          long seekTo) {
                                // Selecting a program restarts the menu hide timer. A missing
                                // address is fetched first; the playing program is only sought,
                                // and only beyond 5000, to avoid restarting it.
                                hideChannelMenuDelay();
                                if (StringUtils
                                        .isBlank(program.playAddress)) { // 点击回看，节目url为空，从服务器拉取
                                    loadReplayAddress(program, seekTo);
                                } else { // 播放地址不为空
                                    if (program.id == currentProgramId) { // 当前播放的节目，不需要重新播放
                                        if (seekTo > 5000) {
                                            playerSeekTo(seekTo);
                                        }
                                    } else {
                                        playReplay(program, seekTo);
                                    }
                                }
                            }

                            @Override
                            public void onSeekReset() {
                                // Resetting the seek returns to the stored live channel and hides
                                // the bar.
                                playChannel(AppSettings
                                        .getLastPlayedChannel());
                                if (timeShiftFragment != null) {
                                    timeShiftFragment.hideLiveIcon();
                                    timeShiftFragment.hideTimeShift();
                                }
                            }
                        });
                // The bar lives in flt_shift_time_content, separate from the channel menu
                // container.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.flt_shift_time_content,
                        timeShiftFragment);
                transaction.commitAllowingStateLoss();
            } else {
                timeShiftFragment.loadPrograms(programs, channel.id);
            }
        }
    }

    @Override
    protected void onLocalMessageReceive(int what, Object arg) {
        switch (what) {
            case WHAT_VIDEO_WATCHER:
                if (channelPresenter != null) {
                    // Clears queued watcher and check messages so only one check runs; the
                    // presenter must report a current channel.
                    clearMessage(WHAT_VIDEO_WATCHER);
                    clearMessage(WHAT_VIDEO_CHECK);
                    clearBackgroundMessage(WHAT_VIDEO_CHECK);

                    startBackgroundThread(WHAT_VIDEO_CHECK,
                            channelPresenter.getCurrentChannel().address);
                }
                break;
            case WHAT_VIDEO_CHECK:
                // A null result is ignored and does not re-arm the watchdog.
                if (arg != null) {
                    needRetry = (Boolean) arg;
                    if (needRetry) {
                        sendLocalMessage(WHAT_RETRY, null);
                    } else {
                        startWatchDog();
                    }
                }
                break;
            case WHAT_RETRY:
                // While needRetry holds, the current channel is replayed every 5 seconds.
                clearMessage(WHAT_RETRY);
                if (needRetry && channelPresenter != null) {
                    Channel c = channelPresenter.getCurrentChannel();
                    playChannel(c);
                    // It clears a pending WHAT_SHOW_RETRY too, so the message is posted after it.
                    if (!isForceRetrying && c != null && c.name != null) {
                        showRetry(c.name);
                    }

                    sendLocalMessageDelay(WHAT_RETRY, null, RETRY_CONNECT_DELAY);
                }
                break;
            case WHAT_SHOW_RETRY:
                ToastUtil.showToast(getString(R.string.channel_play_error));
                break;

            case WHAT_LOAD_TEXT_ADVERT:
                loadTextMarquee();
                break;
            case WHAT_SHOW_TEXT_ADVERT:
                if (listTextAdvert != null && listTextAdvert.size() > 0) {
                    // textAdvertInterval is in minutes, default 5. Example with three adverts and
                    // interval 2: adverts 0, 1 and 2 show two minutes apart. After the third the
                    // index wraps to 0 and WHAT_LOAD_TEXT_ADVERT reloads two minutes later, which
                    // shows the first again 2 seconds after loading.
                    int delayTime = 5;
                    AppConfig appConfig = AppSettings.getAppConfig();
                    if (appConfig != null && appConfig.textAdvertInterval != 0) {
                        delayTime = appConfig.textAdvertInterval;
                    }

                    showTextAdvert(listTextAdvert
                            .get(positionTextNeedShow));
                    positionTextNeedShow++;

                    int nextWhat = WHAT_SHOW_TEXT_ADVERT;
                    if (positionTextNeedShow > listTextAdvert.size() - 1) {
                        positionTextNeedShow = 0;
                        nextWhat = WHAT_LOAD_TEXT_ADVERT;
                    }

                    sendLocalMessageDelay(nextWhat, "", delayTime * 60000);
                }
                break;
            case WHAT_REFRESH_PLAY_POSITION:
                // Updates the clock and position, then reposts itself through
                // refreshTimeShiftTime, forming a 1-second loop. The loop ends when replay or the
                // fragment is missing, or when stopRefreshTimeShiftTime clears it.
                if (hasReplay && timeShiftFragment != null) {
                    timeShiftFragment.updateNowTime(SessionState
                            .getInstance().getServerTimeMillis());
                    timeShiftFragment.updateTime(getPlayPosition());
                    refreshTimeShiftTime();
                }
                break;
            case WHAT_REFRESH_ADVERT_TIME:
                // arg holds the seconds left in the image-advert countdown.
                refreshAdvert((Integer) arg);
                break;
            case WHAT_HIDE_CHANNEL_MENU:
                fragmentDetach();
                if (hasReplay && timeShiftFragment != null) {
                    timeShiftFragment.hideLiveIcon();
                    timeShiftFragment.hideTimeShift();
                }
                break;
            case WHAT_HIDE_CHANNEL_NAME:
                mChannelName.setVisibility(View.GONE);
                mChannelNumber.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 线程操作逻辑
    @Override
    protected Boolean onDoSomeThingInBackground(int what, Object obj) {
        // Runs off the main thread; only the reachability check is handled, and any other id
        // returns null.
        if (what == WHAT_VIDEO_CHECK && obj != null) {
            return NetworkUtils2.isUrlUnreachable(
                    (String) obj);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // After password setup from a blocked channel, the channels are reloaded so playback
        // restarts with the new password.
        if (requestCode == REQUEST_CODE_PG) {
            if (resultCode == RESULT_OK) {
                loadChannels();
            }
        } else if (requestCode == REQUEST_CODE_PG_SHOW_EPG && resultCode == RESULT_OK) {
            // The menu asks for the new password before it shows that channel's programs.
            checkPGPasswordEpg(pgEpgChannel);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EPG密码输入对话框
     */
    public boolean checkPGPasswordEpg(final Channel channel) {
        // Menu counterpart of checkPGProgram: true means the programs may show now. Setup stores
        // pgEpgChannel, so onActivityResult can ask again after RESULT_OK. Confirming shows the
        // channel's programs in the menu; cancelling does nothing.
        if (channel.isSecret && !"".equals(AppSettings.getPgPassword())) {
            if (channel.isSecret && AppSettings.getPgPassword() == null) {
                new AlertDialog.Builder(this, R.style.dialog_holo)
                        .setTitle(R.string.warm_prompt)
                        .setMessage(getString(R.string.pg_need_password))
                        .setPositiveButton(getString(R.string.program_go_set_password),
                                (dialog, which) -> {
                                    pgEpgChannel = channel;
                                    Intent intent = new Intent(
                                            this, ParentalControlsActivity.class);
                                    startActivityForResult(intent,
                                            REQUEST_CODE_PG_SHOW_EPG);
                                    dialog.cancel();
                                })
                        .setNegativeButton(R.string.cancel,
                                (dialog, which) -> {
                                    dialog.cancel();
                                }).show();
                return false;
            }
            PasswordDialog passwordDialog = new PasswordDialog(this);
            passwordDialog.setCancelText(getString(R.string.cancel));
            passwordDialog.showPassword(AppSettings.getPgPassword(),
                    new PasswordDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            isPasswordCheckPass = true;
                            //这里验证成功之后再展示
                            channelFragment.showChannelPrograms(channel);
                        }

                        @Override
                        public void onKey(int keyCode, KeyEvent event) {
                            passwordDialog.cancel();
                            onKeyDown(keyCode, event);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            return false;
        }
        return true;
    }

    // 展示重试
    protected void showRetry(String name) {
        // The name travels as arg, but the WHAT_SHOW_RETRY case shows a fixed string.
        sendLocalMessage(WHAT_SHOW_RETRY, name);
    }

    // 延迟检测播放地址
    protected void startWatchDog() {
        // Replaces any pending watcher so only one 5-second check is queued.
        clearMessage(WHAT_VIDEO_WATCHER);
        sendLocalMessageDelay(WHAT_VIDEO_WATCHER, null, RETRY_CONNECT_DELAY);
    }

    // 初始化播放器
    public abstract void initPlayer();

    // 播放器在播放
    public abstract boolean playerIsPlaying();

    // 播放器开始播放
    public abstract void playerStartPlay(String url, int pid);

    // 播放器开始
    public abstract void playerStart();

    // 播放器停止
    public abstract void playerStop();

    // 播放器暂停
    public abstract void playerPause();

    // 播放器释放
    public abstract void releasePlayer();

    /**
     * Position in the same unit as the seekTo values given to updateTime and playerSeekTo; read
     * once per second for the bar.
     */
    public abstract long getPlayPosition();

    /**
     * Called only when a seek within the playing program exceeds 5000.
     */
    public abstract void playerSeekTo(long time);

    /**
     * With the menu open, back closes it; other keys go to the superclass, not to the channel
     * shortcuts.
     */
    private boolean processChannelVisibleKeyEvent(int keyCode, KeyEvent event) {
        if (SystemUtils.isBackKey(keyCode)) {
            fragmentDetach();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean processChannelInvisibleKeyEvent(int keyCode, KeyEvent event) {
        // Confirm opens the menu only in live playback. Down and up step back and forward from the
        // stored channel. Digits pass their value, such as KEYCODE_7 minus KEYCODE_0 giving 7.
        if (SystemUtils.isConfirmKey(keyCode) && currentProgramId == -1) {
            //进入回看的时候不能呼出控件
            //展示回看
            fragmentAttach();
            return true;
        } else if (SystemUtils.isDownKey(keyCode)) {
            if (listChannelGroup != null) {
                Channel channel = channelPresenter
                        .findPreviousChannel(
                                listChannelGroup,
                                AppSettings.getLastPlayedChannel());
                playChannel(channel);
            }
            return true;
        } else if (SystemUtils.isUpKey(keyCode)) {
            if (listChannelGroup != null) {
                Channel channel = channelPresenter
                        .findNextChannel(
                                listChannelGroup,
                                AppSettings.getLastPlayedChannel()
                        );
                playChannel(channel);
            }
            return true;
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            channelNumberInput.appendDigit(keyCode - KeyEvent.KEYCODE_0);
            return true;
        } else if (SystemUtils.isBackKey(keyCode)) {
            return whenClickKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Double back press. The first press records the time, shows a hint and returns true. A second
     * press within 2000 ms leaves replay or exits and returns false. A later press starts over, so
     * presses at 0, 1500 and 3800 ms act at 1500 and treat 3800 as a new first press.
     */
    private boolean whenClickKeyBack() {
        // 双击退出
        if (mPrevPressTime == 0) {
            mPrevPressTime = System.currentTimeMillis();
            int msg = R.string.click_exit_play;
            if (hasReplay && isInReplayMode) {
                hideChannelMenuDelay();
                msg = R.string.click_exit_replay;
            }
            ToastUtil.showToast(getString(msg));
            return true;
        } else {
            if (System.currentTimeMillis() - mPrevPressTime < 2000) {
                // 退出回看或退出页面
                if (isInReplayMode) {
                    playChannel(AppSettings.getLastPlayedChannel());
                    if (timeShiftFragment != null) {
                        timeShiftFragment.hideLiveIcon();
                        timeShiftFragment.hideTimeShift();
                    }
                } else {
                    exitPage();
                }
            } else {
                mPrevPressTime = 0;
                return whenClickKeyBack();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        hideChannelMenuDelay();
        if (mChannelLayout.getVisibility() == View.VISIBLE) {
            return processChannelVisibleKeyEvent(keyCode, event);
        } else { // 此时频道菜单没显示
            return processChannelInvisibleKeyEvent(keyCode, event);
        }
    }

    /**
     * Binds every view before initPlayer runs, as the last step.
     */
    private void initView() {
        mChannelLayout = (FrameLayout) findViewById(R.id.channel_menu_layout);
        fltPlayerContent = (FrameLayout) findViewById(R.id.flt_channel_player_content);
        mChannelNumber = (TextView) findViewById(R.id.channel_number);
        mChannelName = (TextView) findViewById(R.id.channel_name);
        mImageAdvert = (ImageView) findViewById(R.id.channel_image_advert);
        mTextAdvert = (TvMarqueeText) findViewById(R.id.channel_marquee_text);
        progressBar = (ProgressBar) findViewById(R.id.pb_channel);

        // 回看
        fltReplayContent = (FrameLayout) findViewById(R.id.flt_replay_content);
        tvReplay = (TextView) findViewById(R.id.tv_live_reply);

        // 时移
        fltShiftTimeContent = (FrameLayout) findViewById(R.id.flt_shift_time_content);

        SystemUtils.applyTypeface(mChannelName, mChannelNumber);

        initPlayer();
    }

    /**
     * Null-safe, since the loading callbacks may run at any time.
     */
    protected void hidePb() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showPb() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示频道菜单
     */
    private void fragmentAttach() {
        // Does nothing until channels have loaded. The fragment is built once with the group list;
        // each call re-adds it with replace and shows the exit or settings button when needed.
        if (listChannelGroup != null && listChannelGroup.size() > 0) {
            mChannelLayout.setVisibility(View.VISIBLE);
            if (channelFragment == null) {
                channelFragment = new ChannelFragment();
                Bundle b = new Bundle();
                b.putSerializable("list", listChannelGroup);
                channelFragment.setArguments(b);
                channelFragment.setLiveMode(hasReplay);
            }

            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction
                    .replace(R.id.channel_menu_layout, channelFragment);
            transaction.commitAllowingStateLoss();
            mChannelLayout.requestFocus();
            if (isTouchDevice) {
                channelFragment.showExit();
            }
            if (isShowSetting) {
                channelFragment.showSetting();
            }
        }
    }

    /**
     * 初始化触摸手势
     */
    private void initGestureDetector() {
        // A single tap toggles the channel menu; the volume gesture sets the system volume.
        playerGestureDetectorProxy = new GestureController();
        playerGestureDetectorProxy.init(this, new GestureController.Listener() {
            @Override
            public void onSingleTap() { // 单击屏幕
                if (mChannelLayout.getVisibility() == View.VISIBLE) {
                    // 此刻在此界面
                    fragmentDetach();
                } else {
                    // 处理展示此界面
                    fragmentAttach();
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                AudioController.setVolume(volume); // 音量调整
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch marks the device as touch-capable; the gesture controller decides whether the
        // event is consumed.
        isTouchDevice = true;
        if (playerGestureDetectorProxy != null) {
            return playerGestureDetectorProxy.handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏频道，有延迟效果
     */
    private void hideChannelMenuDelay() {
        // Restarts, rather than stacks, the 6-second menu hide timer.
        clearMessage(WHAT_HIDE_CHANNEL_MENU);
        sendLocalMessageDelay(WHAT_HIDE_CHANNEL_MENU, "", HIDE_MENU_DELAY);
    }

    /**
     * Restarts the 3-second name hide timer.
     */
    private void hideChannelNameDelay() {
        clearMessage(WHAT_HIDE_CHANNEL_NAME);
        sendLocalMessageDelay(WHAT_HIDE_CHANNEL_NAME, null, HIDE_CHANNEL_NAME_DELAY);
    }

    // 图片广告
    private void loadImageAdvert() {
        // A successful load records the view, shows the image and starts a countdown of
        // advert.duration seconds; a failed load is ignored.
        advertPresenter.loadAdvert(1, 1, BaseMediaType.img.name(),
                new LoadCallback<Advert>() {
                    @Override
                    public void loadSuccess(Advert data) {
                        onAdvertLoaded(data);
                    }

                    @Override
                    public void loadFail(String message) {
                    }

                    public void onAdvertLoaded(Advert advert) {
                        if (advert != null) {
                            AppSettings.recordAdvertView(advert.id);

                            mImageAdvert.setVisibility(View.VISIBLE);
                            ImageLoader.loadCircleWithPlaceholder(
                                    ChannelBaseActivity.this,
                                    getRealResourcePath(advert.content),
                                    mImageAdvert,
                                    0);

                            clearMessage(WHAT_REFRESH_ADVERT_TIME);
                            refreshAdvert(advert.duration);
                        }
                    }
                });
    }

    /**
     * Counts down one second per message. Example with 3: messages carry 2, 1 and 0 one second
     * apart, and 0 hides the image about 3 seconds later. Calling it with 0 hides the image at
     * once.
     */
    private void refreshAdvert(int time) {
        if (time <= 0) {
            mImageAdvert.setVisibility(View.GONE);
        } else {
            sendLocalMessageDelay(WHAT_REFRESH_ADVERT_TIME,
                    time - 1, 1000);
        }
    }

    /**
     * Clears any queued refresh first, so repeated calls keep a single 1-second loop.
     */
    public void refreshTimeShiftTime() {
        stopRefreshTimeShiftTime();
        sendLocalMessageDelay(WHAT_REFRESH_PLAY_POSITION, null,
                1000);
    }

    /**
     * String.matches needs the whole color to be # followed by six hex digits; any other value
     * keeps the previous text color.
     */
    private void showTextAdvert(Advert advert) {
        if (advert != null) {
            mTextAdvert.reset();
            mTextAdvert.setText(advert.content);
            mTextAdvert.setSpeedCustom(advert.speed);
            mTextAdvert.setTextSizeCustom(advert.fontSize);
            mTextAdvert.setVague(false);

            if (StringUtils.isNotBlank(advert.fontColor)
                    && advert.fontColor.matches("^#[0-9a-fA-F]{6}")) {
                mTextAdvert.setTextColor(Color
                        .parseColor(advert.fontColor));
            }
            SystemUtils.applyTypeface(mTextAdvert);
            mTextAdvert.setVisibility(View.VISIBLE);
        }
    }

    private void stopRefreshTimeShiftTime() {
        clearMessage(WHAT_REFRESH_PLAY_POSITION);
    }

    /**
     * 接收系统通知推送消息完成
     */
    @Sub(tag = 3000002)
    public void receivedSystemNoticeFinished() {
        // Loads the marquee only if onCreate deferred it because a system notice was present.
        if (!isLoadedMarquee) {
            loadTextMarquee();
        }
    }

    /**
     * 接收收到可以升级的消息
     */
    @Sub(tag = 2006000)
    public void receivedUpgradeNotice() {
        // Reacts to the upgrade notice by calling checkUpgrade.
        checkUpgrade();
    }

    /**
     * 当显示对话框的时候，停止播放视频
     */
    @Sub(tag = 2003012)
    public void onReceivedDialogShowing() {
        // Pauses playback while a dialog is shown.
        playerPause();
    }


    /**
     * 隐藏对话框的时候，继续播放
     */
    @Sub(tag = 2003013)
    public void onReceivedDialogDismissing() {
        // Resumes playback when the dialog is dismissed.
        playerStart();
    }

    /**
     * 接收点击关闭按钮的消息
     */
    @Sub(tag = 3000005)
    public void clickChannelExit() {
        // The close button exits the same way as the exit command.
        exitPage();
    }

    /**
     * 接收点击设置按钮的消息
     */
    @Sub(tag = 3000006)
    public void clickChannelSetting() {
        // Opens settings only when an app config is stored, passing its setting password; touch
        // devices get the variant with a back button.
        AppConfig appConfig = AppSettings.getAppConfig();
        if (appConfig != null) {
            if (isTouchDevice) {
                SettingActivity.startShowBackBtn(this, appConfig.settingPassword);
            } else {
                SettingActivity.start(this, appConfig.settingPassword);
            }
        }
    }

}
