/*
 * Plays a movie after its advert countdown, seeks forward and leaves for the info page, where the
 * watched position must be saved. Reopening offers to continue and resumes past 00:10. The movie
 * then appears in the history screen.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.VideoItem;
import com.vallalor.common.vod.activity.VideoPlayActivity;
import com.vallalor.community.module.recent.activity.HistoryActivity;
import com.vallalor.community.module.vod.activity.MovieInfoActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoPlayActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aMovieSeekedAndLeftResumesThereAndIsInTheHistory() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        Boot.playMovie(box);

        // the advert counts down, then the movie plays
        Boot.until(box, () -> Boot.on(box, VideoPlayActivity.class) && box.text("tv_video_play_count_down") != null);
        assertTrue(box.text("tv_video_play_count_down").startsWith("Advert "));
        Boot.until(box, () -> box.text("vod_time_view") != null && box.text("vod_time_view").endsWith("/01:00"));
        // Holding right for 650 ms must seek far enough for the check below, which asks for a
        // watchedPosition of at least 10000.
        box.hold("DPAD_RIGHT", 650);
        box.key("BACK").key("BACK");
        assertTrue(Boot.on(box, MovieInfoActivity.class));
        assertTrue(VideoItem.get(5001).watchedPosition >= 10000);

        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Continue from where you stopped?") != null);
        box.tap("OK");
        // The time view reads elapsed/total as mm:ss, so a string comparison works: "00:11/01:00"
        // sorts after "00:10", while "00:09/01:00" does not.
        Boot.until(box, () -> box.text("vod_time_view").compareTo("00:10") > 0);

        // Four backs return from playback to the home screen, which holds the history tile.
        box.key("BACK").key("BACK").key("BACK").key("BACK");
        box.tap("flt_home_history");
        Boot.until(box, () -> Boot.on(box, HistoryActivity.class) && box.find("Harbour Lights") != null);
    }
}
