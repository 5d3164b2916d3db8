/*
 * On a television screen, first opens the info page for id 9999, which fails to load, and checks
 * that the collect button then stores nothing. It then opens the series River Town from the
 * best-rated home tile and picks episode 2. Playback is sought forward until it runs into episode
 * 3. The menu's decoder entry then switches to the SD player, which must show the same episode
 * while the SD mode is saved.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.vod.activity.VideoPlayActivity;
import com.vallalor.community.cache.entity.CollectedVideo;
import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvSeriesInfoActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aChosenEpisodeRunsIntoTheNextOneWhichGoesOnWithTheOtherDecoder() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // a page whose info failed to load collects nothing
        TvSeriesInfoActivity.start(box.top(), 9999);
        Boot.until(box, () -> "No such video: 9999".equals(box.lastToast()));
        box.tap("iv_video_info_collect");
        assertFalse(CollectedVideo.isVideoCollected(box.top(), 9999));
        box.key("BACK");
        // the best rated video is a series
        Boot.until(box, () -> box.find("iv_home_movie_1") != null);
        box.tap("iv_home_movie_1");
        // Waiting for the "3" episode button makes sure the episode list has loaded before the
        // keys below move focus through it.
        Boot.until(box, () -> Boot.on(box, TvSeriesInfoActivity.class) && box.find("3") != null);
        assertEquals("River Town", box.text("tv_video_info_name"));
        // Down onto the episode row, right to the second episode, centre to play it.
        box.key("DPAD_DOWN").key("DPAD_RIGHT").key("DPAD_CENTER");

        Boot.until(box, () -> Boot.on(box, VideoPlayActivity.class) && "River Town  River Town 2".equals(box.text("tv_video_title")));
        Boot.until(box, () -> box.text("vod_time_view") != null && box.text("vod_time_view").endsWith("/01:00"));
        // Holding right for 900 ms seeks through the one-minute episode far enough for it to end
        // and hand over to the next.
        box.hold("DPAD_RIGHT", 900);
        Boot.until(box, () -> "Playing the next episode".equals(box.lastToast()));
        Boot.until(box, () -> "River Town  River Town 3".equals(box.text("tv_video_title")));
        box.run(1000);

        // the menu's decoder entry: the SD player takes over the same episode
        box.key("MENU").key("DPAD_DOWN").key("DPAD_DOWN").key("DPAD_RIGHT").key("DPAD_RIGHT").key("DPAD_DOWN");
        box.key("DPAD_CENTER");
        Boot.until(box, () -> Boot.on(box, com.vallalor.sd.activity.VideoPlayActivity.class)
                && "River Town  River Town 3".equals(box.text("tv_video_title")));
        assertTrue(DecoderMode.SD.equals(AppSettings.getVodDecoderMode()));
    }
}
