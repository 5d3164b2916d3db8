/*
 * Plays force-insert video content in a CustomVideoView that fills the base class's video
 * container. initPlayer wires three listeners around shared base-class state such as forceInsert
 * and listMultiMedia. Preparation starts playback and cancels any pending retry. Completion either
 * advances a multi-video playlist or replays the same item. Errors either skip to the next
 * playlist entry or show a toast and schedule a delayed retry. playVideo loads a new URI, while
 * releasePlayer and stopPlayer both only stop playback.
 */
package com.vallalor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.vallalor.common.R;
import com.vallalor.common.view.CustomVideoView;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;

@SubHost
public class ForceInsertActivity extends ForceInsertBaseActivity {
    private CustomVideoView cvv;

    public static void start(Context context, ArrayList<ForceInsert> listForceInsert) {

        Intent intent = new Intent(context, ForceInsertActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context, such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("force_insert", listForceInsert);
        context.startActivity(intent);
    }

    @Override
    protected void initPlayer() {
        cvv = new CustomVideoView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        cvv.setLayoutParams(layoutParams);
        fltVideoContent.addView(cvv);
        cvv.setOnPreparedListener(mp -> {
            // Clearing WHAT_RETRY first means a successful prepare cancels any retry the error
            // listener queued; the watchdog is then started only for single items, keyed on their
            // mediaContent.
            clearMessage(WHAT_RETRY);
            mp.start();
            if (!BaseMediaType.multiVideo.equals(forceInsert.mediaType)) {
                startWatchDog(forceInsert.mediaContent);
            }
        });

        cvv.setOnCompletionListener(mp -> {
            cvv.stopPlayback();
            // Nothing is continued when no force-insert is active or the current one is not a
            // video.
            if (forceInsert == null || !forceInsert.isVideo()) {
                return;
            }
            if (BaseMediaType.multiVideo.equals(forceInsert.mediaType) && listMultiMedia != null) {
                playNextVideo();
            } else {
                // A single video loops: its content is resolved through getRealResourcePath, has
                // special characters encoded, and is loaded again.
                cvv.setVideoURI(Uri.parse(StringUtils.encodeSpecialChars(getRealResourcePath(forceInsert.mediaContent))));
            }
        });

        // Every branch returns true, which marks the error as handled under the standard
        // MediaPlayer error contract, so the completion listener is not also triggered for the
        // same failure.
        cvv.setOnErrorListener((mp, what, extra) -> {
            if (forceInsert == null || !forceInsert.isVideo()) {
                return true;
            }
            if (BaseMediaType.multiVideo.equals(forceInsert.mediaType) && listMultiMedia != null) {
                playNextVideo();
            } else {
                ToastUtil.showToast(getString(R.string.channel_play_error_title));
                // The retry carries the same mediaContent and is delivered as WHAT_RETRY after
                // RETRY_CONNECT_DELAY unless a later successful prepare clears it.
                sendLocalMessageDelay(WHAT_RETRY, forceInsert.mediaContent, RETRY_CONNECT_DELAY);
            }
            return true;
        });
    }

    @Override
    protected void playVideo(String mediaContent) {
        showVideo();
        if (cvv != null) {
            // Pausing first keeps the current item from playing on while the new URI loads; unlike
            // the completion path, this method encodes mediaContent but does not pass it through
            // getRealResourcePath.
            if (cvv.isPlaying()) {
                cvv.pause();
            }
            cvv.setVideoURI(Uri.parse(StringUtils.encodeSpecialChars(mediaContent)));
        }
    }

    @Override
    protected void releasePlayer() {
        if (cvv != null) {
            cvv.stopPlayback();
        }
    }

    @Override
    protected void stopPlayer() {
        if (cvv != null) {
            cvv.stopPlayback();
        }
    }

}
