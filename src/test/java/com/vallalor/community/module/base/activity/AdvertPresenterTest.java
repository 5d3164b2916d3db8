/*
 * End-to-end test of advert statistics around video playback. From the home tab's first cover and
 * its series item it reaches VideoPlayActivity with a countdown shown, where one advert has been
 * counted once. Leaving with two BACK presses must report the statistics and clear the stored
 * list.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.vod.activity.VideoPlayActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AdvertPresenterTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theAdvertsSeenBeforeAVideoAreCountedAndReportedWhenItIsLeft() throws Exception {
        Box box = SettingsTab.open(false);
        box.tap("iv_maintab_home").tap("iv_home_movie_1");
        Boot.until(box, () -> box.find("tv_item_tv_series_item") != null);
        box.tap("tv_item_tv_series_item");
        Boot.until(box, () -> Boot.on(box, VideoPlayActivity.class) && box.find("tv_video_play_count_down") != null);
        // The list holds exactly one entry once the countdown shows, and the next line checks that
        // entry's view count.
        assertEquals(1, AppSettings.getAdvertStatisticList().size());
        assertEquals(1, AppSettings.getAdvertStatisticList().get(0).viewTimes);

        box.key("BACK").key("BACK");
        // After reporting, the list is null rather than empty.
        Boot.until(box, () -> AppSettings.getAdvertStatisticList() == null);
    }
}
