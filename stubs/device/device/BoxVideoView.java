/*
 * Prepares a MediaPlayer as soon as a URI is set, without a surface, whereas Android's VideoView
 * waits for its surface before opening the video.
 */
package device;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The box's VideoView: as on a device, it plays its video through a MediaPlayer (whose shadow has
 * the box's media info), prepares it, then starts it if asked to, and hands the player's prepared,
 * completion and error events to the view's listeners.
 */
@Implements(VideoView.class)
public class BoxVideoView extends ShadowVideoView {
    @RealObject
    private VideoView view;
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (playWhenPrepared) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            playWhenPrepared = false;
            if (getOnCompletionListener() != null) {
                getOnCompletionListener().onCompletion(mp);
            }
        });
        // Unlike Android's VideoView, nothing is shown when the view's error listener is missing
        // or returns false; Android may then show an error dialog.
        MediaPlayer.OnErrorListener onError = (mp, what, extra) -> {
            playWhenPrepared = false;
            return getOnErrorListener() != null && getOnErrorListener().onError(mp, what, extra);
        };
        player.setOnErrorListener(onError);
        try {
            player.setDataSource(view.getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        playWhenPrepared = true;
        if (prepared) {
            player.start();
        }
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        if (player != null) {
            player.release();
        }
        player = null;
        prepared = false;
        playWhenPrepared = false;
        seekWhenPrepared = 0;
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Implementation
    @Override
    protected int getDuration() {
        return prepared ? player.getDuration() : -1;
    }
}
