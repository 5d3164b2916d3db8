/*
 * Runs a PlayerController over Robolectric's ShadowMediaPlayer for an address that
 * ManagementServer serves. Moving the main looper's clock, it checks playback, error reporting,
 * the delayed reload after a recoverable error, and what pause and completion do to that reload.
 * Before each test, setUp counts the error and reconnect callbacks, prepares the player and idles
 * 100 ms.
 */
package com.vallalor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.ksyun.media.player.KSYTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {

    private ShadowMediaPlayer shadow;
    private PlayerController controller;
    private int errors, reconnects;

    @Before
    public void setUp() throws Exception {
        // the box's player reads its stream: the server stand-in serves it
        String url = "http://127.0.0.1:" + ManagementServer.start(0) + "/media/clip.mp4";
        // The media is 60000 ms long with a 10 ms preparation delay, which the 100 ms idle after
        // prepare covers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 10));
        // Must be set before create, to capture the shadow of the player made inside
        // PlayerController.
        ShadowMediaPlayer.setCreateListener((player, shadowPlayer) -> shadow = shadowPlayer);
        controller = PlayerController.create(RuntimeEnvironment.getApplication(), url,
                new KSYTextureView(RuntimeEnvironment.getApplication()));
        controller.setErrorCallback(() -> errors++);
        controller.setReconnectCallback(() -> reconnects++);
        controller.prepare();
        idle(100);
    }

    @After
    public void tearDown() {
        controller.release();
        ManagementServer.stop();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void preparedStreamPlays() {
        assertTrue(controller.isPlaying());
        assertEquals(60000, controller.getDuration());
    }

    @Test
    public void recoverableErrorReportsAndReloadsAfterThreeSeconds() {
        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        // At 2000 ms the error has been reported but nothing has reloaded; by 3500 ms the reload
        // has run, so the reload delay lies between those two times.
        idle(2000);
        assertEquals(1, errors);
        assertEquals(0, reconnects);
        idle(1500);
        assertEquals(1, reconnects);
        assertTrue(controller.isPlaying());
    }

    @Test
    public void malformedStreamIsNotReportedAsRecoverable() {
        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_MALFORMED, 0);
        // 4000 ms passes the reload delay, yet a malformed stream reaches no error callback.
        idle(4000);
        assertEquals(0, errors);
    }

    @Test
    public void pauseDropsPendingReconnect() {
        shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_IO, 0);
        idle(100);
        controller.pause();
        idle(4000);
        assertEquals(0, reconnects);
    }

    @Test
    public void vodCompletionRewindsWithoutReload() {
        controller.setKeepPlaying(false);
        // 61000 ms passes the 60000 ms duration, so playback completes and, with keepPlaying off,
        // stops at position 0.
        idle(61000);
        assertFalse(controller.isPlaying());
        assertEquals(0, controller.getCurrentPosition());
        idle(4000);
        assertEquals(0, reconnects);
    }
}
