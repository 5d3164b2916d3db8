/*
 * Connects the channel screen's abstract player hooks to the shared PlayerController, backed by a
 * KSYTextureView placed in fltPlayerContent. playerStartPlay is the entry point. With no
 * controller it builds the view if needed, creates the controller and sets the prepare,
 * completion, error and reconnect callbacks before prepare; with a controller it stops, swaps the
 * source and reloads. Once a source is prepared in replay mode, the programId saved at start-play
 * becomes currentProgramId and any saved seek offset is applied. Stop and release drop the
 * controller and the view, so the next start builds both again.
 */
package com.vallalor.sd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ksyun.media.player.KSYTextureView;
import com.vallalor.common.channel.activity.ChannelBaseActivity;
import com.vallalor.common.channel.input.ChannelNumberInput;
import com.vallalor.common.media.ConnectionCheckThread;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.PlayerController;
import com.vallalor.lib.util.SystemUtils;

@SubHost
public class ChannelActivity extends ChannelBaseActivity implements ChannelNumberInput.InputCallback {

    private KSYTextureView mKsyTextureView;
    /**
     * Stays -1 until playerStartPlay stores the program being opened; it is read back only in
     * onPrepare.
     */
    private int programId = -1;

    PlayerController.ReconnectCallback mReconnectCallBack = new PlayerController.ReconnectCallback() {
        @Override
        public void onReconnect() {
            if (hasReplay) {
            }
        }
    };

    PlayerController.PrepareCallback mPrepareCallBack = new PlayerController.PrepareCallback() {

        @Override
        public void onPrepare() {
            hidePb();
            // Crops the picture to the full screen size each time a source finishes preparing.
            PlayerController.getInstance().cropVideo(SystemUtils.getScreenWidth(ChannelActivity.this), SystemUtils.getScreenHeight(ChannelActivity.this), false);

            if (isInReplayMode) {
                // Offsets of 5000 or less issue no seek: a saved 4000 gives no seek, while 6000
                // seeks to 6000.
                if (currentProgramSeekTime > 5000) {
                    playerSeekTo(currentProgramSeekTime);
                }
                // The program id is recorded only in replay mode, and the time-shift display is
                // then refreshed.
                currentProgramId = programId;
                refreshTimeShiftTime();
            }
        }
    };

    public static void start(Context context) {
        Intent starter = new Intent(context, ChannelActivity.class);
        context.startActivity(starter);
    }

    public static void startForSetChannel(Context context, String code) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("channelNumber", code);
        context.startActivity(starter);
    }

    public static void startForSetChannelName(Context context, String channelName) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("channelName", channelName);
        context.startActivity(starter);
    }

    /**
     * The setting variants launch com.vallalor.common.channel.activity.ChannelActivity, not this
     * class, with isShowSetting set to true.
     */
    public static void startForSetChannelNameSetting(Context context, String channelName) {
        Intent starter = new Intent(context, com.vallalor.common.channel.activity.ChannelActivity.class);
        starter.putExtra("channelName", channelName);
        starter.putExtra("isShowSetting", true);
        context.startActivity(starter);
    }

    public static void startForSetChannelSetting(Context context, String code) {
        Intent starter = new Intent(context, com.vallalor.common.channel.activity.ChannelActivity.class);
        starter.putExtra("channelNumber", code);
        starter.putExtra("isShowSetting", true);
        context.startActivity(starter);
    }

    public static void startWithImageAdv(Context context) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("isNeedImageAdv", true);
        context.startActivity(starter);
    }

    public static void startWithImageAdvSetting(Context context) {
        Intent starter = new Intent(context, com.vallalor.common.channel.activity.ChannelActivity.class);
        starter.putExtra("isNeedImageAdv", true);
        starter.putExtra("isShowSetting", true);
        context.startActivity(starter);
    }

    public static void startWithSetting(Context context) {
        Intent starter = new Intent(context, com.vallalor.common.channel.activity.ChannelActivity.class);
        starter.putExtra("isShowSetting", true);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every player hook checks getInstance() first because the controller may not exist yet or
        // may already be released.
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().enterBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().play();
        }
    }

    @Override
    public boolean playerIsPlaying() {
        // Any exception from the controller is swallowed and reported as not playing.
        try {
            if (PlayerController.getInstance() != null) {
                return PlayerController.getInstance().isPlaying();
            }
        } catch (Exception e) {
            //skip
        }
        return false;
    }

    @Override
    public void playerPause() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().pause();
        }
    }

    @Override
    public void playerSeekTo(long timeshift) {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().seekTo(timeshift);
            // The time-shift display is refreshed after each seek, and only when a controller
            // exists.
            refreshTimeShiftTime();
        }
    }

    @Override
    public void playerStart() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().resume();
        }
    }

    @Override
    public void playerStartPlay(String url, int programId) {
        // Stored before either branch, so onPrepare can pick it up for both new and reused
        // controllers.
        this.programId = programId;
        if (PlayerController.getInstance() == null) {
            if (mKsyTextureView == null) {
                initPlayer();// 播放器是一次性的对象，释放之后就为空了，需要重新初始化
            }

            PlayerController.create(ChannelActivity.this, url, mKsyTextureView);
            PlayerController.getInstance().setPrepareCallback(mPrepareCallBack);
            // Without replay the controller is told to keep playing. With replay it is not, and
            // completion either advances to the next program in replay mode or schedules a
            // reconnect during live playback.
            if (!hasReplay) {
                PlayerController.getInstance().setKeepPlaying(true);
            }else {
                PlayerController.getInstance().setKeepPlaying(false);
                PlayerController.getInstance().setOnCompletionListener(null);
                PlayerController.getInstance().setOnCompletionListener(player -> {
                    if (isInReplayMode) {
                        playNextProgram();
                    } else {
                        PlayerController.getInstance().scheduleReconnect();
                    }
                });
            }

            // Errors hide the progress bar, then go to the replay error handler in replay mode or
            // start the connection check thread during live playback.
            PlayerController.getInstance().setErrorCallback(() -> {
                hidePb();
                if (isInReplayMode) {
                    onRePlayError();
                } else {
                    ConnectionCheckThread.startChecking();
                }
            });
            PlayerController.getInstance().setReconnectCallback(mReconnectCallBack);
            // Callbacks are set before prepare so that the first prepared or error event reaches
            // them.
            PlayerController.getInstance().prepare();
        } else {
            // This branch sets no callbacks or keep-playing flag; those come only from the
            // creation branch.
            PlayerController.getInstance().stop();
            PlayerController.getInstance().setDataSource(url);
            PlayerController.getInstance().reload();
        }
    }

    @Override
    public void playerStop() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().stop();
        }
        // releasePlayer runs even without a controller, so the view reference is cleared on every
        // stop.
        releasePlayer();
    }

    @Override
    public void releasePlayer() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().release();
        }
        // A null view makes the next playerStartPlay call initPlayer before creating the
        // controller.
        mKsyTextureView = null;
    }

    @Override
    public long getPlayPosition() {
        if (PlayerController.getInstance() != null) {
            return PlayerController.getInstance().getCurrentPosition();
        } else {
            // Returns 0 when no controller exists.
            return 0;
        }
    }

    @Override
    public void initPlayer() {
        mKsyTextureView = new KSYTextureView(ChannelActivity.this);
        // The container is cleared first so it holds only the newest texture view; the view is
        // made unfocusable so key focus stays with other views.
        fltPlayerContent.removeAllViews();
        fltPlayerContent.addView(mKsyTextureView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mKsyTextureView.setLayoutParams(params);
        mKsyTextureView.setFocusable(false);
    }

}
