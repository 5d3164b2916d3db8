/*
 * Shows a full-window prompt for a ForceInsert task: text, the first of a comma-separated list of
 * image paths, or the first video path played in a KSYTextureView. onCreate inflates the layout
 * and calls initView, which fills the one matching panel, posts an open event and starts a
 * once-a-second end-time poll, and only then registers on the EventBus. The dialog closes on the
 * back key, when the poll passes fi.endTime, when the video completes or fails, or on a bus event
 * carrying the same taskId, and every call to cancel posts a close event. onStop removes pending
 * poll messages, releases the video view and unregisters from the bus.
 */
package com.vallalor.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.vallalor.common.R;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SubHost
public class PromptDialog extends Dialog {
    /**
     * Message code used only by the end-time poll; onStop removes messages with this code.
     */
    private static final int WHAT_CHECK_END_TIME = 256;

    /**
     * Task being shown; if it is null, initView cancels at once instead of filling any view.
     */
    private ForceInsert fi;
    private Handler handler;

    /**
     * Trimmed, non-blank entries of fi.mediaContent split on commas; only the first entry is ever
     * displayed.
     */
    protected List<String> listMultiMedia;
    FrameLayout fltPromptText, fltPromptImage, fltPromptVideo;
    ImageView ivPrompt;
    TextView tvPrompt;
    KSYTextureView ksyTextureView;

    public PromptDialog(@NonNull Context context, ForceInsert fi) {
        super(context, R.style.CustomDialog);
        this.fi = fi;
    }

    /**
     * Re-arms itself every 1000 ms until the server time is past fi.endTime; at exactly endTime
     * the dialog stays open. The handler is created once, on the thread that first calls this.
     * A stopped dialog checks no more.
     */
    private void checkEndTime() {
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == WHAT_CHECK_END_TIME) {
                        // A positive difference means the server clock has passed endTime; e.g.
                        // endTime 10000 and server time 10001 give 1, so the dialog cancels.
                        if (SessionState.getInstance().getServerTimeMillis() - fi.endTime > 0) {
                            cancel();
                        } else {
                            checkEndTime();
                        }
                    }
                    // Returning false lets the Handler also run its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
        }
        handler.sendEmptyMessageDelayed(WHAT_CHECK_END_TIME, 1000);
    }

    /**
     * Builds listMultiMedia and reports whether it holds any entry; e.g. "a.jpg, ,b.jpg" gives
     * [a.jpg, b.jpg] and true, while blank content leaves the list unset and returns false.
     */
    private boolean initMediaList() {
        String mediaContent = fi.mediaContent;
        if (StringUtils.isNotBlank(mediaContent)) {
            String[] arrMediaContent;
            arrMediaContent = mediaContent.split(",");
            listMultiMedia = new ArrayList<>();
            for (String s : arrMediaContent) {
                if (StringUtils.isNotBlank(s)) {
                    listMultiMedia.add(s.trim());
                }
            }
        }
        return listMultiMedia != null && listMultiMedia.size() > 0;
    }

    private void initView() {
        // 修改窗口中除弹窗背景以外的部分的透明度
        getWindow().setDimAmount(0.6f);  // 取值应在0~1之间

        fltPromptText = findViewById(R.id.flt_prompt_text);
        fltPromptImage = findViewById(R.id.flt_prompt_image);
        fltPromptVideo = findViewById(R.id.flt_prompt_video);
        ivPrompt = findViewById(R.id.iv_prompt);
        tvPrompt = findViewById(R.id.tv_prompt);
        ksyTextureView = findViewById(R.id.ksy_prompt);

        if (fi != null) {
            // There is no default branch, so any other media type leaves every panel hidden yet
            // still posts the open event and starts the poll.
            switch (fi.mediaType) {
                case txt:
                    fltPromptText.setVisibility(View.VISIBLE);
                    tvPrompt.setText(fi.mediaContent);
                    break;

                case img:
                case multiImg: {
                    String mediaContent;
                    // When the split yields no usable entry, the raw content is used as the path
                    // instead.
                    if (initMediaList()) {
                        mediaContent = listMultiMedia.get(0);
                    } else {
                        mediaContent = fi.mediaContent;
                    }
                    fltPromptImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, AppSettings.prependBaseUrl(mediaContent), ivPrompt);
                    break;
                }

                case video:
                case multiVideo: {
                    String mediaContent;
                    if (initMediaList()) {
                        mediaContent = listMultiMedia.get(0);
                    } else {
                        mediaContent = fi.mediaContent;
                    }
                    fltPromptVideo.setVisibility(View.VISIBLE);
                    playVideo(AppSettings.prependBaseUrl(mediaContent));
                    break;
                }
            }
            // 发送强插开启事件
            EventBus.getInstance().post(new Object[] { 2003012 });
            // 检测强插结束时间
            checkEndTime();
        } else {
            // A null task has nothing to show; cancel still posts the close event and runs the
            // cancel listener.
            cancel();
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(String url) {
        // Playback starts only after prepareAsync at the end of this method has finished
        // preparing.
        ksyTextureView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                iMediaPlayer.start();
            }
        });
        ksyTextureView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Completion and error both stop and release the player and close the dialog, so a
                // video prompt lasts no longer than its clip.
                iMediaPlayer.stop();
                iMediaPlayer.release();
                PromptDialog.this.cancel();
            }
        });
        ksyTextureView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                iMediaPlayer.stop();
                iMediaPlayer.release();
                PromptDialog.this.cancel();
                return false;
            }
        });
        try {
            ksyTextureView.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            PromptDialog.this.cancel();
        }
        ksyTextureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
        ksyTextureView.setVideoScalingMode(1);
        ksyTextureView.prepareAsync();
    }

    /**
     * The cancel listener is set before show, so it also fires for the immediate cancel that a
     * null task causes during onCreate.
     */
    public static Dialog showDialog(Context context, ForceInsert fi, DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new PromptDialog(context, fi);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().setWindowAnimations(R.style.DialogZoomStyle);
        dialog.show();

        return dialog;
    }

    @Override
    public void cancel() {
        // The close event is posted after every call, so cancelling twice posts it twice.
        super.cancel();
        // 发送强插结束事件
        EventBus.getInstance().post(new Object[] { 2003013 });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);
        initView();
        // Registration comes after initView, so a stop event is delivered only once the views
        // exist.
        EventBus.getInstance().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent e) {
        // 按返回键时关闭弹窗
        if (SystemUtils.isBackKey(keyCode)) {
            // Returning true consumes the back key so the default dialog handling does not also
            // run.
            cancel();
            return true;
        }
        return super.onKeyDown(keyCode, e);
    }

    /**
     * Bus subscriber for tag 2003011: it closes only when the stopped task has this task's taskId,
     * and ignores a null on either side.
     */
    @Sub(tag = 2003011)
    public void onReceivedForceStop(ForceInsert stopped) {
        if (fi != null && stopped != null && fi.taskId == stopped.taskId) {
            cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Removing the queued message breaks the re-arm chain, because a new check is queued
            // only when the previous one is handled.
            handler.removeMessages(WHAT_CHECK_END_TIME);
        }
        // The video view is released for every prompt type, including text and image prompts that
        // never set a source.
        ksyTextureView.release();
        EventBus.getInstance().unregister(this);
    }
}
