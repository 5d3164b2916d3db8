package device;

import android.media.MediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The box's media player: plays as the shadow does (with the box's media info), and, as a device's
 * player does, reads its network stream while it prepares and plays it (here once a second). A
 * stream it cannot read, e.g. while its server is down, ends in an error (MEDIA_ERROR_UNKNOWN,
 * extra MEDIA_ERROR_IO) instead of being prepared or played on; the box prints what it cannot read.
 */
@Implements(MediaPlayer.class)
public class BoxMediaPlayer extends ShadowMediaPlayer {
    private static final long READ_INTERVAL = 1000;
    private final Runnable reader = this::readWhilePlaying;

    @Implementation
    @Override
    protected void prepareAsync() {
        super.prepareAsync();
        if (!readable()) {
            // the prepared event gives way to the error
            getHandler().removeMessages(MEDIA_EVENT);
            postEvent((player, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        }
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        getHandler().removeCallbacks(reader);
        getHandler().postDelayed(reader, READ_INTERVAL);
    }

    private void readWhilePlaying() {
        if (getState() != State.STARTED) {
            return;
        }
        if (readable()) {
            getHandler().postDelayed(reader, READ_INTERVAL);
        } else {
            invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /** Whether the stream answers; a source that is not an http stream (a file, a clip) always reads. */
    private boolean readable() {
        String source = ReflectionHelpers.getField(getDataSource(), "dataSource");
        if (!source.startsWith("http:")) {
            return true;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            try (InputStream in = connection.getInputStream()) {
                in.read();
            }
            return true;
        } catch (IOException e) {
            System.out.println("(player: cannot read " + source + ")");
            return false;
        }
    }
}
