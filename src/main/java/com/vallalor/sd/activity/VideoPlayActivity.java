/*
 * Implements the VOD screen's abstract player hooks with the shared PlayerController and a
 * KSYTextureView in fltPlayerContent, and fills the text marquee from the first loaded advert.
 * Adverts and videos both go through firstStartPlayer, which either creates the controller with
 * prepare, completion and error callbacks or reuses it by swapping the source and reloading;
 * videos also get a subtitle text callback. Track lists are read from the texture view, while
 * play, pause, seek, position and duration go to the controller. aInitPlayerView must run before
 * aInitPlayer, because aInitPlayer adds the view to fltPlayerContent.
 */
package com.vallalor.sd.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYTrackInfo;
import com.vallalor.common.R;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.entity.response.VideoSummary;
import com.vallalor.common.media.ConnectionCheckThread;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.vod.activity.VideoPlayBaseActivity;
import com.vallalor.common.vod.menu.TrackInfo;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.PlayerController;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

@SubHost
public class VideoPlayActivity extends VideoPlayBaseActivity {

    private FrameLayout fltPlayerContent;
    private KSYTextureView mKsyTextureView;
    /**
     * Set by onRestart and never cleared here, so after the first restart onStart no longer calls
     * play.
     */
    private boolean isRestart = false;

    /**
     * Hands completion to the base class for every source started by firstStartPlayer.
     */
    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            onPlayerCompletion();
        }
    };

    PlayerController.PrepareCallback mPrepareCallBack = new PlayerController.PrepareCallback() {

        @Override
        public void onPrepare() {
            // Scales the picture to fit before the base class reacts to the prepared source.
            PlayerController.getInstance().setScaleToFit();
            onPlayerPrepared();
        }
    };

    public static void start(Context context, VideoSummary videoSummary, VideoItem videoItem, ArrayList<VideoItem> listVideoItem) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("videoSummary", videoSummary);
        starter.putExtra("videoItem", videoItem);
        starter.putExtra("listVideoItem", listVideoItem);
        context.startActivity(starter);
    }

    public static void startForChangeDecode(Context context, VideoSummary videoSummary, VideoItem videoItem, ArrayList<VideoItem> listVideoItem) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("videoSummary", videoSummary);
        starter.putExtra("videoItem", videoItem);
        starter.putExtra("listVideoItem", listVideoItem);
        starter.putExtra("forceContinue", true);
        context.startActivity(starter);
    }

    public static void startForDirectPlay(Context context, String videoTitle, String videoAddress) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("directPlayVideoTitle", videoTitle);
        starter.putExtra("directPlayVideoAddress", videoAddress);
        starter.putExtra("isDirectPlay", true);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller after super.onDestroy and also clears the view reference.
        aReleasePlayer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestart = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isRestart && PlayerController.getInstance() != null) {
            PlayerController.getInstance().play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().enterBackground();
        }
    }

    @Override
    @Sub(tag = 3000002)
    public void receivedSystemNoticeFinished() {
        // Loads the marquee only while isLoadedMarquee is false; the bus delivers this event under
        // the annotated tag.
        if (!isLoadedMarquee) {
            loadTextMarquee();
        }
    }

    private void loadTextMarquee() {
        if (advertPresenter != null) {
            advertPresenter.loadAdverts(new LoadCallback() {
                @Override
                public void loadSuccess(Object object) {
                    onAdvertsLoaded((List<Advert>) object);
                }

                @Override
                public void loadFail(String msg) {
                    mTextAdvert.setVisibility(View.GONE);
                }

                public void onAdvertsLoaded(List<Advert> advertList) {
                    // Only the first advert is used; a null or empty list leaves the marquee
                    // untouched.
                    if (advertList != null && advertList.size() > 0) {
                        Advert advert = advertList.get(0);
                        mTextAdvert.reset();
                        // matches needs the whole string to fit, so "#FF0000" is applied, while
                        // "#80FF0000" or "red" never reach Color.parseColor and no color is set.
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
            });
        }
    }

    /**
     * Adverts and videos both start here, and path goes through getRealResourcePath in both
     * branches.
     */
    private void firstStartPlayer(String path) {
        if (PlayerController.getInstance() == null) {
            if (mKsyTextureView == null) {
                aInitPlayer();// 播放器是一次性的对象，释放之后就为空了，需要重新初始化
            }
            PlayerController.create(VideoPlayActivity.this, getRealResourcePath(path), mKsyTextureView);
            PlayerController.getInstance().setKeepPlaying(false);
            PlayerController.getInstance().setPrepareCallback(mPrepareCallBack);
            PlayerController.getInstance().setOnCompletionListener(mOnCompletionListener);
            // An error marks the video as failed and not prepared, then starts connection checks.
            PlayerController.getInstance().setErrorCallback(() -> {
                isPlayVideoError = true;
                isVideoPrepared = false;
                ConnectionCheckThread.startChecking();
            });
            PlayerController.getInstance().prepare();
        } else {
            // The reuse branch sets only the new source, with no stop, and keeps the callbacks set
            // at creation.
            PlayerController.getInstance().setDataSource(getRealResourcePath(path));
            PlayerController.getInstance().reload();
        }
    }

    @Override
    protected void aChangeVodDecoderMode(DecoderMode decoderMode) {
        if (DecoderMode.HD.equals(decoderMode)) {
            // Only HD is handled. The setting is saved, the common package's VideoPlayActivity is
            // launched with forceContinue and the same summary, item and list, and this activity
            // finishes. Other modes do nothing here.
            prepareExit();
            AppSettings.setVodDecoderMode(DecoderMode.HD);
            com.vallalor.common.vod.activity.VideoPlayActivity.startForChangeDecode(VideoPlayActivity.this, videoSummary, videoItemNeedPlay, listVideoItem);
            finish();
        }
    }

    @Override
    protected List<TrackInfo> aGetPlayerAudioTrackInfo() {
        // Returns null when no view exists and an empty list when the view has no audio tracks;
        // each entry keeps the player's track index for selectTrack.
        if (mKsyTextureView != null) {
            List<TrackInfo> trackInfoAudio = new ArrayList<>();
            KSYTrackInfo[] tracks = mKsyTextureView.getTrackInfo();
            if (tracks != null) {
                for (int j = 0; j < tracks.length; j++) {
                    if (tracks[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                        trackInfoAudio.add(new TrackInfo(tracks[j].getLanguage(), tracks[j].getTrackIndex()));
                    }
                }
            }
            return trackInfoAudio;
        }
        return null;
    }

    @Override
    protected List<TrackInfo> aGetPlayerSubtitleTrackInfo() {
        if (mKsyTextureView != null) {
            List<TrackInfo> trackInfoSubtitle = new ArrayList<>();
            KSYTrackInfo[] tracks = mKsyTextureView.getTrackInfo();
            if (tracks != null) {
                int index = 1;
                for (int j = 0; j < tracks.length; j++) {
                    if (tracks[j].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                        // Each label gets a 1-based count over subtitle tracks only, so two "eng"
                        // tracks become "eng1" and "eng2".
                        trackInfoSubtitle.add(new TrackInfo(tracks[j].getLanguage() + index, tracks[j].getTrackIndex()));
                        index++;
                    }
                }
            }
            return trackInfoSubtitle;
        }
        return null;
    }

    @Override
    protected int aGetVideoCurrentPosition() {
        // Assumes the controller exists, as do the duration, playing, pause, seek, start, stop and
        // track-selection hooks below.
        return (int) PlayerController.getInstance().getCurrentPosition();
    }

    @Override
    protected int aGetVideoDuration() {
        return (int) PlayerController.getInstance().getDuration();
    }

    @Override
    protected void aInitPlayer() {
        mKsyTextureView = new KSYTextureView(VideoPlayActivity.this);
        fltPlayerContent.removeAllViews();
        fltPlayerContent.addView(mKsyTextureView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Centering keeps the reduced sizes set by changeVideoRatio in the middle of the
        // container.
        params.gravity = Gravity.CENTER;
        mKsyTextureView.setLayoutParams(params);
        mKsyTextureView.setFocusable(false);
    }

    @Override
    protected void aInitPlayerView() {
        this.fltPlayerContent = findViewById(R.id.flt_player_content);
    }

    @Override
    protected boolean aIsPlaying() {
        return PlayerController.getInstance().isPlaying();
    }

    @Override
    protected void aPausePlayer() {
        PlayerController.getInstance().pause();
    }

    @Override
    protected void aPlayAdvert(String path) {
        firstStartPlayer(path);
    }

    @Override
    protected void aPlayVideo(String path) {
        firstStartPlayer(path);
        PlayerController.getInstance().setTimedTextCallback(new PlayerController.TimedTextCallback() {
            @Override
            public void onTimedText(String text) {
                if (tvTimeText.getVisibility() == View.VISIBLE) {
                    // Replaces each two-character backslash-n sequence with a space, so a literal
                    // "a\nb" shows as "a b"; text is set only while tvTimeText is visible.
                    String cleanText = text != null ? text.replaceAll("\\\\n", " ") : text;
                    tvTimeText.setText(cleanText);
                }
            }
        });
    }

    @Override
    protected void aPlayerSeekTo(long pos) {
        PlayerController.getInstance().seekTo(pos);
    }

    @Override
    protected void aReleasePlayer() {
        if (PlayerController.getInstance() != null) {
            PlayerController.getInstance().release();
        }
        mKsyTextureView = null;
    }

    @Override
    protected void aSelectAudioTrack(int index) {
        PlayerController.getInstance().selectTrack(listAudioTrack.get(index).trackId);
        // After the switch, playback is paused, and delaySeek resumes it from currentPosition.
        currentAudioTrackIndex = index;
        aPausePlayer();
        delaySeek();
    }

    @Override
    protected void aSelectSubtitleTrack(int index) {
        // -1 means no subtitle is selected yet, so there is nothing to deselect.
        if (currentSubtitleTrackIndex != -1) {
            PlayerController.getInstance().deselectTrack(listSubtitle.get(currentSubtitleTrackIndex).trackId);
        }
        PlayerController.getInstance().selectTrack(listSubtitle.get(index).trackId);
        currentSubtitleTrackIndex = index;
    }

    private void delaySeek() {
        // The Handler uses the calling thread's looper. After 800 ms it seeks to currentPosition,
        // raised to 0 if negative, then resumes playback.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                long pos = currentPosition;
                if (pos < 0) {
                    pos = 0;
                }
                aPlayerSeekTo(pos);
                aStartPlayer();
            }
        }, 800);
    }

    @Override
    protected void aSetContentView() {
        setContentView(R.layout.activity_video_play_sd);
    }

    @Override
    protected void aStartPlayer() {
        PlayerController.getInstance().resume();
    }

    @Override
    protected void aStopPlayer() {
        PlayerController.getInstance().stop();
    }

    @Override
    public void changeVideoRatio(int index, float videoRatio) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mKsyTextureView.getLayoutParams();
        int screenWidth = SystemUtils.getScreenWidth(this);
        int screenHeight = SystemUtils.getScreenHeight(this);
        // Fits the video inside the screen while keeping its ratio. On a 1920x1080 screen (ratio
        // about 1.78), 2.35 gives 1920x817 and 4/3 gives 1440x1080. mKsyTextureView must exist.
        if (videoRatio > ((float) screenWidth / screenHeight)) {
            params.height = (int) (screenWidth / videoRatio);
            params.width = screenWidth;
        } else {
            params.width = (int) (screenHeight * videoRatio);
            params.height = screenHeight;
        }
        mKsyTextureView.setLayoutParams(params);
        // The index is stored only so getCurrentVideoRatioIndex can report it back.
        currentVideoRatioIndex = index;
    }

    @Override
    public int getCurrentVideoRatioIndex() {
        return currentVideoRatioIndex;
    }

}
