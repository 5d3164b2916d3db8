/*
 * On a landscape screen that is not a television, drags the movie's seek bar from its left edge to
 * three quarters of its width. Playback must then pass 00:40.
 */
package com.vallalor.community.module.base.activity;

import android.view.View;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

/** A touch screen that is no television: its movie has a seek bar to drag. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class VideoPlaySeekBarTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theSeekBarDraggedToThreeQuartersPlaysFromThere() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        Boot.playMovie(box);
        Boot.until(box, () -> box.find("tv_video_play_count_down") == null && box.find("seek_bar") != null);
        View bar = box.find("seek_bar");
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        // The swipe runs along the bar's vertical centre in screen coordinates, from its left
        // padding to 3/4 of its width: a bar at x 100 and 400 wide ends at 100 + 300 = 400.
        float y = at[1] + bar.getHeight() / 2f;
        box.swipe(at[0] + bar.getPaddingLeft(), y, at[0] + bar.getWidth() * 3 / 4f, y);
        Boot.until(box, () -> box.text("vod_time_view") != null && box.text("vod_time_view").compareTo("00:40") > 0);
    }
}
