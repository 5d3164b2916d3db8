// Stand-in for the KSY player's KSYTextureView (a renderer, not served): a view that hands playback on to
// android.media.MediaPlayer, which shows the picture on a SurfaceView inside it.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;

public class KSYTextureView extends FrameLayout implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    /**
     * Starts false here, while the KSY player plays on prepare unless shouldAutoPlay(false) is
     * called. Only the prepared listener's wrapper reads this flag, so with no prepared listener
     * set nothing starts by itself.
     */
    private boolean autoPlay;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Any earlier source is dropped first. */
    public void setDataSource(String path) throws IOException {
        player.reset();
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    /** Back to idle; listeners stay. */
    public void softReset() {
        player.reset();
    }

    @Override
    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        player.release();
    }

    public void seekTo(long ms) {
        player.seekTo((int) ms);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /** 0 fits the video in the view, 1 fills it and crops. */
    public void setVideoScalingMode(int mode) {
        player.setVideoScalingMode(mode == 1 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    /** The platform player picks its decoder itself. */
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
    }

    /** The platform player has no such options. */
    public void setOption(int category, String name, long value) {
    }

    /** The platform player sizes its buffer itself. */
    public void setBufferTimeMax(float seconds) {
    }

    /** The platform player keeps decoding in the background. */
    public void runInForeground() {
    }

    public void runInBackground(boolean keepVideo) {
    }

    public void selectTrack(int index) {
        player.selectTrack(index);
    }

    public void deselectTrack(int index) {
        player.deselectTrack(index);
    }

    public KSYTrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = player.getTrackInfo();
        KSYTrackInfo[] infos = new KSYTrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            infos[i] = new KSYTrackInfo(tracks[i].getTrackType(), tracks[i].getLanguage(), i);
        }
        return infos;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        player.setOnPreparedListener(l == null ? null : mp -> {
            if (autoPlay) {
                start();
            }
            l.onPrepared(this);
        });
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    public void setOnErrorListener(OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        player.setOnBufferingUpdateListener(l == null ? null : (mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnTimedTextListener(OnTimedTextListener l) {
        player.setOnTimedTextListener(l == null ? null : (mp, text) -> l.onTimedText(this, text == null ? null : text.getText()));
    }
}
