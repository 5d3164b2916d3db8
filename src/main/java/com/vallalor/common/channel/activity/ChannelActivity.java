package com.vallalor.common.channel.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.vallalor.common.media.ConnectionCheckThread;
import com.vallalor.common.view.CustomVideoView;
import com.vallalor.lib.bus.annotation.SubHost;

/**
 * 直播播放Activity（硬解码）：用系统播放器（VideoView）播放频道和回看节目
 */
@SubHost
public class ChannelActivity extends ChannelBaseActivity {

    private CustomVideoView mVideoView;
    private int programId = -1;

    public static void startForSetChannel(Context context, String channelNumber) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("channelNumber", channelNumber);
        context.startActivity(starter);
    }

    public static void startForSetChannelName(Context context, String channelName) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("channelName", channelName);
        context.startActivity(starter);
    }

    public static void startWithImageAdv(Context context) {
        Intent starter = new Intent(context, ChannelActivity.class);
        starter.putExtra("isNeedImageAdv", true);
        context.startActivity(starter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerStart();
    }

    @Override
    public boolean playerIsPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    @Override
    public void playerPause() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void playerSeekTo(long timeshift) {
        if (mVideoView != null) {
            mVideoView.seekTo((int) timeshift);
            refreshTimeShiftTime();
        }
    }

    @Override
    public void playerStart() {
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void playerStartPlay(String url, int programId) {
        // Stored before preparing so that onPrepared can copy it into currentProgramId.
        this.programId = programId;
        if (mVideoView == null) {
            initPlayer();
        }
        // Setting a new uri releases the previous stream; start plays it as soon as it is prepared.
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    public void playerStop() {
        // Releasing clears mVideoView, so the next playerStartPlay builds a fresh view through
        // initPlayer.
        releasePlayer();
    }

    @Override
    public void releasePlayer() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            fltPlayerContent.removeView(mVideoView);
        }
        mVideoView = null;
    }

    @Override
    public long getPlayPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    @Override
    public void initPlayer() {
        mVideoView = new CustomVideoView(ChannelActivity.this);
        // Clearing the container first keeps exactly one video view in it.
        fltPlayerContent.removeAllViews();
        fltPlayerContent.addView(mVideoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Not focusable, so remote key focus never lands on the video surface.
        mVideoView.setFocusable(false);

        mVideoView.setOnPreparedListener(mp -> {
            hidePb();
            if (isInReplayMode) {
                // Offsets of 5000 or less play the program from its beginning instead of seeking.
                if (currentProgramSeekTime > 5000) {
                    playerSeekTo(currentProgramSeekTime);
                }
                currentProgramId = programId;
                refreshTimeShiftTime();
            }
            // The system player does not reconnect by itself: the watchdog checks the channel
            // address and retries the channel while it is unreachable.
            startWatchDog();
        });

        // A replayed program is followed by the next one. A live stream that ends is opened again.
        mVideoView.setOnCompletionListener(mp -> {
            if (isInReplayMode) {
                playNextProgram();
            } else {
                replayLastVideo();
            }
        });

        // Returning true keeps VideoView from showing its own error dialog.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            hidePb();
            if (isInReplayMode) {
                onRePlayError();
            } else {
                ConnectionCheckThread.startChecking();
                startWatchDog();
            }
            return true;
        });
    }

}
