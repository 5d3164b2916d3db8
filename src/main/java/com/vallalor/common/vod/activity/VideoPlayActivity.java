/*
 * Plays on-demand videos and adverts through Android's MediaPlayer drawn on a SurfaceView,
 * supplying the player hooks that VideoPlayBaseActivity calls. aInitPlayerView must run before
 * aInitPlayer, because aInitPlayer reads the holder of mSurfaceView. Each play request resets the
 * player, loads the address and prepares it asynchronously. onPrepared then tells the base class
 * and attaches the surface. Destroying the surface releases the player and clears mMediaPlayer, so
 * the hooks check for null and then do nothing or return 0, false or null.
 */
package com.vallalor.common.vod.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallalor.common.R;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.media.ConnectionCheckThread;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.vod.menu.TrackInfo;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.SystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SubHost
public class VideoPlayActivity extends VideoPlayBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;

    @Override
    public int getCurrentVideoRatioIndex() {
        return currentVideoRatioIndex;
    }

    @Override
    public void changeVideoRatio(int currentVideoRatioIndex, float ratio) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        int width = SystemUtils.getScreenWidth(this);
        int height = SystemUtils.getScreenHeight(this);
        float currentRatio = width / (float) height;
        if (ratio > currentRatio) {
            layoutParams.width = width;
            layoutParams.height = (int) (width / ratio);
        } else {
            layoutParams.width = (int) (height * ratio);
            layoutParams.height = height;
        }
        mSurfaceView.setLayoutParams(layoutParams);
        this.currentVideoRatioIndex = currentVideoRatioIndex;
    }

    @Override
    protected void aSetContentView() {
        setContentView(R.layout.activity_video_play);
    }

    @Override
    protected void aInitPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Only destruction matters here, because the display is attached in onPrepared rather than
        // when the surface is created.
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releasing here means a later play call finds mMediaPlayer null and does nothing.
                aReleasePlayer();
            }
        });
    }

    @Override
    protected void aInitPlayerView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.vod_surface_view);
    }

    @Override
    protected void aPlayVideo(String address) {
        if (mMediaPlayer != null) {
            playAddress(address);
            // Returning false makes MediaPlayer go on to call onCompletion, so a failed video also
            // reaches onPlayerCompletion after the flags are set and connection checking starts.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                this.isPlayVideoError = true;
                this.isVideoPrepared = false;
                ConnectionCheckThread.startChecking();
                return false;
            });
            mMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    // Subtitle text is applied only while the subtitle view is shown, and a null
                    // TimedText is ignored.
                    if (tvTimeText.getVisibility() == View.VISIBLE && text != null) {
                        String subtitle = text.getText();
                        if (subtitle != null) {
                            // literal "\n" sequences in the subtitle become spaces
                            subtitle = subtitle.replaceAll("\\\\n", " ");
                        }
                        tvTimeText.setText(subtitle);
                    }
                }
            });
        }
    }

    @Override
    protected void aPlayAdvert(String address) {
        if (mMediaPlayer != null) {
            playAddress(address);
            // An advert error sets no flags and returns false, so it falls through to onCompletion
            // like the end of the advert.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        }
    }

    @Override
    protected void aStartPlayer() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    protected void aStopPlayer() {
        // stop runs only while playing, so a paused player is left paused rather than stopped.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    @Override
    protected void aPausePlayer() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void aReleasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void aSelectAudioTrack(int currentAudioTrackIndex) {
        if (mMediaPlayer != null) {
            mMediaPlayer.selectTrack(listAudioTrack.get(currentAudioTrackIndex).trackId);
            this.currentAudioTrackIndex = currentAudioTrackIndex;
        }
    }

    @Override
    protected void aSelectSubtitleTrack(int currentSubtitleTrackIndex) {
        if (mMediaPlayer != null) {
            // -1 means no subtitle track is selected yet, so there is nothing to deselect.
            if (this.currentSubtitleTrackIndex != -1) {
                mMediaPlayer.deselectTrack(listSubtitle.get(this.currentSubtitleTrackIndex).trackId);
            }
            mMediaPlayer.selectTrack(listSubtitle.get(currentSubtitleTrackIndex).trackId);
            this.currentSubtitleTrackIndex = currentSubtitleTrackIndex;
        }
    }

    @Override
    protected int aGetVideoCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    protected int aGetVideoDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    protected boolean aIsPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    protected List<TrackInfo> aGetPlayerAudioTrackInfo() {
        // Returns null when there is no player, but an empty list when the player reports no audio
        // tracks.
        if (mMediaPlayer != null) {
            List<TrackInfo> listTrack = new ArrayList<>();
            MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
            if (trackInfos != null) {
                // Labels are numbered from 1 by audio order, not by array index. For tracks
                // [video, audio, audio] the labels end in 1 and 2 and store indices 1 and 2.
                int count = 1;
                for (int i = 0; i < trackInfos.length; i++) {
                    MediaPlayer.TrackInfo trackInfo = trackInfos[i];
                    if (trackInfo != null && trackInfo.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        listTrack.add(new TrackInfo(getResources().getString(R.string.audio_track) + count, i));
                        count++;
                    }
                }
            }
            return listTrack;
        }
        return null;
    }

    @Override
    protected List<TrackInfo> aGetPlayerSubtitleTrackInfo() {
        if (mMediaPlayer != null) {
            List<TrackInfo> listTrack = new ArrayList<TrackInfo>();
            MediaPlayer.TrackInfo[] trackInfos = mMediaPlayer.getTrackInfo();
            if (trackInfos != null) {
                int count = 1;
                for (int i = 0; i < trackInfos.length; i++) {
                    // Subtitle labels join the track's language with a running count starting at
                    // 1, and each stores its index in the track array.
                    if (trackInfos[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        listTrack.add(new TrackInfo(trackInfos[i].getLanguage() + count, i));
                        count++;
                    }
                }
            }
            return listTrack;
        }
        return null;
    }

    @Override
    protected void aPlayerSeekTo(long time) {
        if (mMediaPlayer != null) {
            // The long is narrowed to int milliseconds, so positions beyond the int range wrap.
            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
    protected void aChangeVodDecoderMode(DecoderMode vodDecoderMode) {
        // Only DecoderMode.SD is handled; any other mode leaves playback unchanged. The handoff
        // cleans up, saves the setting, opens the other player activity with the same videos, then
        // closes this one.
        if (DecoderMode.SD.equals(vodDecoderMode)) {
            prepareExit();
            AppSettings.setVodDecoderMode(DecoderMode.SD);
            com.vallalor.sd.activity.VideoPlayActivity.startForChangeDecode(this, videoSummary, videoItemNeedPlay, listVideoItem);
            finish();
        }
    }

    public static void start(Context context, VideoSummary videoSummary, VideoItem videoItemNeedPlay, ArrayList<VideoItem> listVideoItem) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoSummary", videoSummary);
        intent.putExtra("videoItem", videoItemNeedPlay);
        intent.putExtra("listVideoItem", listVideoItem);
        context.startActivity(intent);
    }

    public static void startForChangeDecode(Context context, VideoSummary videoSummary, VideoItem videoItemNeedPlay, ArrayList<VideoItem> listVideoItem) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("videoSummary", videoSummary);
        intent.putExtra("videoItem", videoItemNeedPlay);
        intent.putExtra("listVideoItem", listVideoItem);
        // forceContinue is the only extra that sets this launch apart from start.
        intent.putExtra("forceContinue", true);
        context.startActivity(intent);
    }

    public static void startForDirectPlay(Context context, String title, String address) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("directPlayVideoTitle", title);
        intent.putExtra("directPlayVideoAddress", address);
        // A direct launch carries only a title and address plus the isDirectPlay flag, instead of
        // the video summary and item list.
        intent.putExtra("isDirectPlay", true);
        context.startActivity(intent);
    }

    private void playAddress(String address) {
        try {
            // reset returns the player to idle, which setDataSource requires whatever state it was
            // in. The listeners are then set again before the new source is loaded.
            mMediaPlayer.reset();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(this, Uri.parse(address));
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be opened closes the activity instead of leaving a blank
            // player.
            this.finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.onPlayerCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.onPlayerPrepared();
        // The display is attached only after preparation, and the screen is kept on while the
        // video plays.
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        mSurfaceHolder.setKeepScreenOn(true);
    }

}
