/*
 * Checks that playFile starts playback while a playList is still going; both calls must leave
 * primaryPlayer playing.
 */
package com.vallalor.common.media;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void aFileAfterAnUnfinishedListPlays() throws Exception {
        // Every source gets a 1000 ms length and no preparation delay, so the list is still
        // playing when the file is requested.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        AudioPlayer.playList(context, Arrays.asList("smart_ok.mp3", "smart_no_problem.mp3"));
        playing();
        AudioPlayer.playFile(context, "smart_sorry_not_clear.mp3");
        Thread.sleep(500);
        playing();
    }

    private static void playing() throws InterruptedException {
        // Polls up to 50 times, 20 ms apart with the main looper idled each time, about one
        // second, before asserting.
        for (int i = 0; i < 50 && !(AudioPlayer.primaryPlayer != null && AudioPlayer.primaryPlayer.isPlaying()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(AudioPlayer.primaryPlayer.isPlaying());
    }
}
