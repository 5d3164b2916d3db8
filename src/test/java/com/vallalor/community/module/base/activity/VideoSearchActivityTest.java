package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.vallalor.community.module.vod.activity.TvSeriesInfoActivity;
import com.vallalor.community.module.vod.activity.VideoSearchActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class VideoSearchActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void eachKeySearchesTheTitlesAndAResultOpensItsDetail() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        box.tap("flt_home_search");
        Boot.until(box, () -> Boot.on(box, VideoSearchActivity.class) && box.find("R") != null);

        // R alone matches both titles, RI leaves only River Town, and RIQ matches nothing.
        box.tap("R");
        Boot.until(box, () -> box.find("Harbour Lights") != null && box.find("River Town") != null);
        box.tap("I");
        Boot.until(box, () -> box.find("Harbour Lights") == null);
        box.tap("Q");
        Boot.until(box, () -> box.find("No results") != null);
        assertNull(box.find("River Town"));

        // Deleting one letter goes back to RI, so River Town shows again.
        box.tap("vod_search_delete");
        Boot.until(box, () -> box.find("River Town") != null);
        box.tap("video_search_item_layout");
        Boot.until(box, () -> Boot.on(box, TvSeriesInfoActivity.class) && "River Town".equals(box.text("tv_video_info_name")));
        // The episode button "3" shows the series' episodes have loaded on the detail page.
        assertNotNull(box.find("3"));
    }
}
