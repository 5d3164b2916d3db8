/*
 * Touches the screen centre during the advert countdown, when no controls may appear, and again
 * after it. The second time the time view must appear and then hide with no further input.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoPlayTouchTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aTouchShowsTheMovieControlsForAWhileButNothingDuringTheAdvert() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        Boot.playMovie(box);
        Boot.until(box, () -> box.text("tv_video_play_count_down") != null);
        box.touch(960, 540);
        // Checked at once after the touch, so controls shown during the advert would fail the
        // test.
        assertNull(box.find("vod_time_view"));

        Boot.until(box, () -> box.find("tv_video_play_count_down") == null);
        box.touch(960, 540);
        Boot.until(box, () -> box.find("vod_time_view") != null);
        // This wait passes only once the controls hide again by themselves.
        Boot.until(box, () -> box.find("vod_time_view") == null);
    }
}
