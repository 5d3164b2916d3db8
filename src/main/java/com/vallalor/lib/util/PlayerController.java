/*
 * Wraps one texture-view media player as a process-wide singleton and keeps a stream playing.
 * create builds the controller once, applies player options and registers the listener fields. The
 * caller then sets a data source and calls prepare, and onPrepared switches to crop scaling and
 * starts playback. Completion (when keepPlaying is set) and recoverable errors go through
 * scheduleReconnect, which has reconnectTask softReset and reprepare the same source three seconds
 * later; pause, stop and release cancel that pending task. fitVideo and cropVideo scale the view
 * to a target box and remember it, so the reload info event can apply it again.
 */
package com.vallalor.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.PowerManager;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.applog.util.Logger;

import java.io.IOException;

public class PlayerController {

    /**
     * The single controller handed out by create and getInstance. release sets it back to null,
     * and reconnectTask does nothing while it is null.
     */
    private static PlayerController instance = null;
    private static boolean softDecode = false;

    /**
     * Created on the thread that constructs the controller, so it is bound to that thread's
     * Looper. Reconnect work is posted here and cleared by pause, stop and release.
     */
    private Handler handler = new Handler();
    private Context context;

    /**
     * Set by enterBackground. play checks it to bring the player back to the foreground before
     * starting.
     */
    private boolean inBackground = false;
    private boolean reconnectEnabled = true;
    /**
     * When true, reaching the end of media triggers a reconnect instead of rewinding and pausing.
     */
    private boolean keepPlaying = true;
    /**
     * When true, onPrepared pauses instead of starting; resume clears it.
     */
    private boolean pauseOnPrepare = false;
    /**
     * True after pause or stop, false after prepare, resume and reload. While it is true,
     * scheduleReconnect queues nothing.
     */
    private boolean paused = false;
    /**
     * When true, setupPlayer and prepare force a zero buffer instead of the per-URL value.
     */
    private boolean lowLatency = false;

    /**
     * After a fit or crop call, only one of these two flags is true. The reload info event reads
     * cropMode to choose which call to repeat.
     */
    private boolean cropMode = false;
    private boolean fitMode = false;

    /**
     * scaleX and scaleY hold the last scale set on the view, so a change can be detected. width
     * and height hold the box last passed to fitVideo or cropVideo and stay 0 until then.
     */
    private float scaleX, scaleY, width, height;

    public ReconnectCallback reconnectCallback = null;

    private KSYTextureView player;
    private String dataSource;

    private PrepareCallback prepareCallback;
    private BufferingCallback bufferingCallback;
    private ErrorCallback errorCallback;
    private TimedTextCallback timedTextCallback;
    private ScaleChangeCallback scaleChangeCallback;

    private float bufferRatio = 0.1f;
    private float initialProgress = 0;

    /**
     * Listener fields are initialised before this body runs, so setupPlayer can register them
     * here. setupPlayer runs before dataSource is stored, so the buffer it sets is the 15-second
     * default for a null source until prepare or reload applies the URL's own value.
     */
    private PlayerController(Context context, String dataSource, KSYTextureView player) {
        this.context = context;
        this.player = player;
        setupPlayer();

        if (dataSource != null) {
            try {
                this.dataSource = dataSource;
                this.player.setDataSource(dataSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the first call builds the controller. Later calls return the existing one and ignore
     * their arguments until release clears it.
     */
    public static PlayerController create(Context context, String dataSource, KSYTextureView player) {
        softDecode = false;
        if (instance == null) {
            instance = new PlayerController(context, dataSource, player);
        }
        return instance;
    }

    public static void applyBufferForUrl(String dataSource, KSYTextureView player) {
        boolean applied = false;
        if (dataSource != null) {
            String protocol = dataSource.split(":")[0];
            if (protocol.equalsIgnoreCase("udp") || protocol.equalsIgnoreCase("rtp")) {
                player.setBufferTimeMax(0.0f);
                applied = true;
            } else if (protocol.equalsIgnoreCase("rtcp") || protocol.equalsIgnoreCase("rtmp") || protocol.equalsIgnoreCase("rtsp")) {
                player.setBufferTimeMax(0.5f);
                applied = true;
            } else if (protocol.equalsIgnoreCase("hls") || dataSource.endsWith(".m3u8") || dataSource.endsWith(".M3U8")) {
                player.setBufferTimeMax(0f);
                applied = true;
            }
        }
        if (!applied) {
            player.setBufferTimeMax(15f);
        }
    }

    public static PlayerController getInstance() {
        return instance;
    }

    /**
     * Runs from the constructor and again in reload after softReset, so every reload reinstalls
     * the listener fields and the buffer time.
     */
    private void setupPlayer() {
        if (player != null) {
            player.shouldAutoPlay(true);
            if (softDecode) {
                player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
                // 842225234 == 0x32335652 ("RV32")
                player.setOption(
                        4,
                        "overlay-format",
                        842225234L);
            }
            player.setOnBufferingUpdateListener(onBufferingUpdateListener);
            player.setOnCompletionListener(onCompletionListener);
            player.setOnPreparedListener(onPreparedListener);
            player.setOnInfoListener(onInfoListener);
            player.setOnErrorListener(onErrorListener);
            player.setOnTimedTextListener(onTimedTextListener);
            player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            player.setScreenOnWhilePlaying(true);
            player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
            player.setBackgroundColor(Color.BLACK);
            if (lowLatency) {
                player.setBufferTimeMax(0f);
            } else {
                applyBufferForUrl(dataSource, player);
            }
        }
    }

    /**
     * A player sent to the background by enterBackground is brought back with runInForeground
     * before start. The flag is then cleared, so later calls skip that step.
     */
    public void play() {
        if (player != null) {
            if (inBackground) {
                player.runInForeground();
                inBackground = false;
            }
            player.start();
        }
    }

    /**
     * Shrinks the view along one axis so its box takes the video's aspect ratio. Example: a
     * 1080x1920 box (ratio 0.5625) with a 1920x1080 video (about 1.778) gives sy = (1080 / 1.778)
     * / 1920, about 0.316, i.e. a 1080x607.5 box. The box and the mode are stored even while the
     * video size is still 0. The player must not be null.
     */
    public void fitVideo(float vw, float vh, boolean reloaded) {
        if (vw > 0 && vh > 0) {
            fitMode = true;
            cropMode = false;
            width = vw;
            height = vh;
            float iw = player.getVideoWidth();
            float ih = player.getVideoHeight();
            if (iw != 0 && ih != 0) {
                float vRatio = vw / vh;
                float iRatio = iw / ih;
                // Ratios strictly between 2.3 and 2.6 are fitted as 16:9 instead.
                if (iRatio > 2.3 && iRatio < 2.6) {
                    iRatio = 16 / 9f;
                }
                float sx = 1, sy = 1;
                if (vRatio > iRatio) {
                    sx = (vh * iRatio) / vw;
                } else if (vRatio < iRatio) {
                    sy = (vw / iRatio) / vh;
                }

                player.setScaleX(sx);
                player.setScaleY(sy);

                // The scale-change callback fires only for reloads, and only when the scale
                // differs from the stored one. The stored values are updated either way.
                if ((scaleX != sx || scaleY != sy) && reloaded) {
                    if (scaleChangeCallback != null) {
                        scaleChangeCallback.onScaleChanged();
                    }
                }
                scaleX = sx;
                scaleY = sy;
            }
        }
    }

    public void selectTrack(int i) {
        if (player != null) {
            player.selectTrack(i);
        }
    }

    public void seekTo(long whichMoment) {
        if (player != null) {
            player.seekTo(whichMoment);
        }
    }

    /**
     * The listener also replaces the field, so setupPlayer reinstalls it after each reload in
     * place of the default completion handling.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
            this.onCompletionListener = listener;
        }
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setPrepareCallback(PrepareCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    public void setReconnectCallback(ReconnectCallback reconnectCallback) {
        this.reconnectCallback = reconnectCallback;
    }

    public void setTimedTextCallback(TimedTextCallback timedTextCallback) {
        this.timedTextCallback = timedTextCallback;
    }

    public void setDataSource(String dataSource) {
        try {
            if (dataSource != null && player != null) {
                this.dataSource = dataSource;
                player.setDataSource(dataSource);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setKeepPlaying(boolean keep) {
        this.keepPlaying = keep;
    }

    /**
     * Clears paused so reconnects can be queued again. It also reapplies the buffer time now that
     * dataSource is known and prepares asynchronously; playback starts from onPreparedListener.
     */
    public void prepare() {
        paused = false;
        if (player != null) {
            player.setOnTimedTextListener(onTimedTextListener);
            player.setScreenOnWhilePlaying(true);
            try {
                if (lowLatency) {
                    player.setBufferTimeMax(0f);
                } else {
                    applyBufferForUrl(dataSource, player);
                }
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stretches the axis along which the video falls short of the box. Example: a 1080x1920 box
     * with a 1920x1080 video fitted to the box width would be 607.5 high, so sy = 1920 / 607.5,
     * about 3.16, and sx is 1. Equal ratios reset both scales to 1.
     */
    public void cropVideo(float vw, float vh, boolean reloaded) {
        if (vw > 0 && vh > 0) {
            cropMode = true;
            fitMode = false;
            width = vw;
            height = vh;
            float iw = player.getVideoWidth();
            float ih = player.getVideoHeight();
            if (iw != 0 && ih != 0) {
                float vRatio = vw / vh;
                float iRatio = iw / ih;
                if (vRatio > iRatio) {
                    float sx = vw / ((vh / ih) * iw);
                    player.setScaleX(sx);
                    player.setScaleY(1);
                    if ((scaleX != sx || scaleY != 1) && reloaded) {
                        if (scaleChangeCallback != null) {
                            scaleChangeCallback.onScaleChanged();
                        }
                    }
                    scaleX = sx;
                    scaleY = 1;
                } else if (vRatio < iRatio) {
                    float sy = vh / ((vw / iw) * ih);
                    player.setScaleY(sy);
                    player.setScaleX(1);
                    if ((scaleX != 1 || scaleY != sy) && reloaded) {
                        if (scaleChangeCallback != null) {
                            scaleChangeCallback.onScaleChanged();
                        }
                    }
                    scaleX = 1;
                    scaleY = sy;
                } else {
                    player.setScaleX(1);
                    player.setScaleY(1);
                    if ((scaleX != 1 || scaleY != 1) && reloaded) {
                        if (scaleChangeCallback != null) {
                            scaleChangeCallback.onScaleChanged();
                        }
                    }
                    scaleX = 1;
                    scaleY = 1;
                }
            }
        }
    }

    public void deselectTrack(int i) {
        if (player != null) {
            player.deselectTrack(i);
        }
    }

    /**
     * Starts the player only when it is not already playing, so a second call does not restart it.
     */
    public void resume() {
        paused = false;
        if (player != null) {
            if (!player.isPlaying()) {
                pauseOnPrepare = false;
                player.start();
            }
        }
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * Setting paused and removing the pending task keeps a queued reload from restarting playback
     * after the pause.
     */
    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(reconnectTask);
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public void stop() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(reconnectTask);
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
        }
    }

    /**
     * Restarts the same source: it resets, reapplies settings, sets the stored source again and
     * prepares. onPreparedListener then starts playback. reconnectTask runs this.
     */
    public void reload() {
        paused = false;
        if (player != null) {
            player.softReset();
            setupPlayer();
            try {
                player.setDataSource(dataSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
        }
    }

    public void enterBackground() {
        if (player != null) {
            player.runInBackground(false);
            inBackground = true;
        }
    }

    /**
     * Drops every pending handler message, including a queued reconnect. Clearing instance lets
     * the next create build a new controller. Nothing is released when the player is already null.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            instance = null;
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public void setScaleToFit() {
        player.setVideoScalingMode(0);
    }

    public void setScaleToCrop() {
        player.setVideoScalingMode(1);
    }

    /**
     * Posts the work rather than running it here, so the timer is reset on the handler thread.
     * Each call removes any pending reconnectTask and queues it again 3000 ms out, so several
     * calls within three seconds lead to one reload three seconds after the last. The flags are
     * read when this is called, not when the post runs.
     */
    public void scheduleReconnect() {
        Logger.log("runReconnectDelay...");
        if (reconnectEnabled && !paused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 3000);
                }
            });
        }
    }

    /**
     * Reads the static instance rather than this, so a task that fires after release does nothing.
     * The reconnect callback runs before the reload begins.
     */
    private Runnable reconnectTask = new Runnable() {
        public void run() {
            if (instance != null) {
                if (reconnectCallback != null) {
                    reconnectCallback.onReconnect();
                }
                instance.reload();
            }
        }
    };


    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Each preparation switches to crop scaling. The player then either pauses, or reports to the
     * prepare callback and starts through resume.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            setScaleToCrop();
            if (pauseOnPrepare) {
                pause();
            } else {
                if (prepareCallback != null) {
                    prepareCallback.onPrepare();
                }
                resume();
            }
        }
    };

    /**
     * With keepPlaying (the default), the end of media schedules a reload three seconds later.
     * Otherwise the player rewinds to 0 and pauses.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (!keepPlaying) {
                if (player != null) {
                    player.seekTo(0);
                }
                pause();
            } else {
                scheduleReconnect();
            }

        }
    };

    private IMediaPlayer.OnTimedTextListener onTimedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, String s) {
            if (timedTextCallback != null) {
                timedTextCallback.onTimedText(s);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    /**
     * Returns false for every event. Buffering start and end go to the buffering callback.
     * Rendering start also ends buffering: for audio only when the video width is 0, and for video
     * only when it is not.
     */
    public IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_UNKNOWN:
                    Logger.log("onInfo, what : MEDIA_INFO_UNKNOWN");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    Logger.log("onInfo, what : MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    break;
                // This code reapplies the last crop or fit box with reloaded set, so the
                // scale-change callback can fire. Nothing happens before a box was given.
                case 50001:
                    Logger.log("onInfo, what : MEDIA_INFO_RELOADED");
                    if (width > 0 && height > 0) {
                        if (cropMode) {
                            cropVideo(width, height, true);
                        } else {
                            fitVideo(width, height, true);
                        }
                    }
                    return false;
                case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    Logger.log("onInfo, what : MEDIA_INFO_METADATA_UPDATE");
                    break;
                case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    Logger.log("onInfo, what : MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                    break;
                case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    Logger.log("onInfo, what : MEDIA_INFO_SUBTITLE_TIMED_OUT");
                    break;
                case IMediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
                    Logger.log("onInfo, what : MEDIA_INFO_STARTED_AS_NEXT");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    Logger.log("onInfo, what : MEDIA_INFO_BUFFERING_START");
                    if (bufferingCallback != null) {
                        bufferingCallback.onBufferingStart();
                    }
                    return false;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    Logger.log("onInfo, what : MEDIA_INFO_AUDIO_RENDERING_START");
                    if (player != null) {
                        // audio-only stream: no video frame will end the buffering state
                        if (player.getVideoWidth() == 0) {
                            if (bufferingCallback != null) {
                                bufferingCallback.onBufferingEnd();
                            }
                        }
                    }
                    return false;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    Logger.log("onInfo, what : MEDIA_INFO_VIDEO_RENDERING_START");
                    if (bufferingCallback != null) {
                        if (player.getVideoWidth() != 0) {
                            bufferingCallback.onBufferingEnd();
                        }
                    }
                    return false;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.log("onInfo, what : MEDIA_INFO_BUFFERING_END");
                    if (bufferingCallback != null) {
                        bufferingCallback.onBufferingEnd();
                    }
                    return false;
                case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    Logger.log("onInfo, what : MEDIA_INFO_NOT_SEEKABLE");
                    break;
                case 40003:
                    Logger.log("onInfo, what : MEDIA_INFO_SPEED_LOW");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                    Logger.log("onInfo, what : MEDIA_INFO_VIDEO_ROTATION_CHANGED");
                    break;
                case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    Logger.log("onInfo, what : MEDIA_INFO_BAD_INTERLEAVING");
                    break;
                case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                    Logger.log("onInfo, what : MEDIA_INFO_NETWORK_BANDWIDTH");
                    break;
                case IMediaPlayer.MEDIA_INFO_TIMED_TEXT_ERROR:
                    Logger.log("onInfo, what : MEDIA_INFO_TIMED_TEXT_ERROR");
                    break;
            }
            return false;
        }

    };

    /**
     * errorHandled stays true for the listed network, I/O, server and protocol codes. Malformed
     * media, the two unsupported-codec codes and any unlisted code set it to false.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            boolean errorHandled = true;
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_MALFORMED:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_MALFORMED");
                    errorHandled = false;
                    break;
                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                    break;
                case IMediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_SERVER_DIED");
                    break;
                case IMediaPlayer.MEDIA_ERROR_IO:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_IO");
                    break;
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_TIMED_OUT");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNKNOWN");
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNSUPPORTED");
                    break;
                case -10001:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNSUPPORT_PROTOCOL");
                    break;
                case -10002:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_DNS_PARSE_FAILED");
                    break;
                case -10003:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_CREATE_SOCKET_FAILED");
                    break;
                case -10004:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_CONNECT_SERVER_FAILED");
                    break;
                case -10005:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_BAD_REQUEST");
                    break;
                case -10006:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNAUTHORIZED_CLIENT");
                    break;
                case -10007:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_ACCESSS_FORBIDDEN");
                    break;
                case -10008:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_TARGET_NOT_FOUND");
                    break;
                case -10009:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_OTHER_ERROR_CODE");
                    break;
                case -10010:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_SERVER_EXCEPTION");
                    break;
                case -10011:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_INVALID_DATA");
                    break;
                case -10012:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNSUPPORT_VIDEO_CODEC");
                    errorHandled = false;
                    break;
                case -10013:
                    Logger.log("KsMediaPlayer Error - MEDIA_ERROR_UNSUPPORT_AUDIO_CODEC");
                    errorHandled = false;
                    break;
                default:
                    errorHandled = false;
                    break;
            }

            // reconnect after a recoverable error
            if (errorHandled) {
                // Only handled errors reach the error callback and queue a reload. The flag is
                // returned to the player either way.
                if (errorCallback != null) {
                    errorCallback.onError();
                }
                scheduleReconnect();
            }
            return errorHandled;
        }
    };

    public interface ErrorCallback {
        void onError();
    }

    public interface PrepareCallback {
        void onPrepare();
    }

    /**
     * Both methods are raised from the info listener.
     */
    public interface BufferingCallback {
        void onBufferingEnd();

        void onBufferingStart();
    }

    public interface ReconnectCallback {
        void onReconnect();
    }

    public interface TimedTextCallback {
        void onTimedText(String text);
    }

    public interface ScaleChangeCallback {
        void onScaleChanged();
    }
}
