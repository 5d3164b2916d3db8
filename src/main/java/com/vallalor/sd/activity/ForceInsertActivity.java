/*
 * Plays the video part of a forced insert through the shared PlayerController, on a KSYTextureView
 * in fltVideoContent. playVideo creates the controller with its callbacks on first use, and
 * afterwards stops, swaps the source and reloads. On completion, a multi-video insert advances to
 * its next video and a single video replays its own content. On error, a multi-video insert
 * advances, and any other video shows a toast and posts a delayed retry message.
 */
package com.vallalor.sd.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ksyun.media.player.KSYTextureView;
import com.vallalor.common.R;
import com.vallalor.common.activity.ForceInsertBaseActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.PlayerController;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;

@SubHost
public class ForceInsertActivity extends ForceInsertBaseActivity {
    private KSYTextureView mKsyTextureView;

    PlayerController.PrepareCallback mPrepareCallBack = new PlayerController.PrepareCallback() {

        @Override
        public void onPrepare() {
            PlayerController.getInstance().cropVideo(SystemUtils.getScreenWidth(ForceInsertActivity.this), SystemUtils.getScreenHeight(ForceInsertActivity.this), false);
        }
    };

    /**
     * Shows the play-error toast on each reconnect.
     */
    PlayerController.ReconnectCallback mReconnectCallBack = new PlayerController.ReconnectCallback() {
        @Override
        public void onReconnect() {
            ToastUtil.showToast(getString(R.string.channel_play_error));
        }
    };

    public static void start(Context context, ArrayList<ForceInsert> listForceInsert) {
        Intent starter = new Intent(context, ForceInsertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the insert list
        // travels as a parcelable list extra.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putParcelableArrayListExtra("force_insert", listForceInsert);
        context.startActivity(starter);
    }

    @Override
    protected void initPlayer() {
        mKsyTextureView = new KSYTextureView(ForceInsertActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mKsyTextureView.setLayoutParams(params);
        // The view is added without clearing fltVideoContent first.
        fltVideoContent.addView(mKsyTextureView);
    }

    @Override
    protected void playVideo(String path) {
        showVideo();//显示全屏视频部分
        if (PlayerController.getInstance() == null) {
            PlayerController.create(ForceInsertActivity.this, path, mKsyTextureView);
            PlayerController.getInstance().setPrepareCallback(mPrepareCallBack);
            // Replay and advancing are driven by the completion listener below rather than by the
            // controller's keep-playing mode.
            PlayerController.getInstance().setKeepPlaying(false);
            PlayerController.getInstance().setOnCompletionListener(player -> {
                // Stops first; if the insert is gone or is not a video, nothing else runs.
                stopPlayer();
                if (forceInsert == null || !forceInsert.isVideo()) {
                    return;
                }
                if (BaseMediaType.multiVideo.equals(forceInsert.mediaType) && listMultiMedia != null) {
                    playNextVideo();
                    return;
                }
                // Loops a single video by calling playVideo again with the resolved path; while
                // the controller still exists, that call takes the stop, set-source and reload
                // branch.
                String realResourcePath = getRealResourcePath(forceInsert.mediaContent);
                playVideo(realResourcePath);
            });

            PlayerController.getInstance().setErrorCallback(() -> {
                if (forceInsert == null || !forceInsert.isVideo()) {
                    return;
                }
                if (BaseMediaType.multiVideo.equals(forceInsert.mediaType) && listMultiMedia != null) {
                    playNextVideo();
                } else {
                    ToastUtil.showToast(getString(R.string.channel_play_error_title));
                    // Retries the same mediaContent after RETRY_CONNECT_DELAY through a WHAT_RETRY
                    // message.
                    sendLocalMessageDelay(WHAT_RETRY, forceInsert.mediaContent, RETRY_CONNECT_DELAY);
                }
            });
            PlayerController.getInstance().setReconnectCallback(mReconnectCallBack);
            PlayerController.getInstance().prepare();
        } else {
            PlayerController.getInstance().stop();
            PlayerController.getInstance().setDataSource(path);
            PlayerController.getInstance().reload();
        }
    }

    @Override
    protected void releasePlayer() {
        // Releases only the controller; mKsyTextureView keeps its reference.
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().release();
        }
    }

    @Override
    protected void stopPlayer() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().stop();
        }
    }

}
