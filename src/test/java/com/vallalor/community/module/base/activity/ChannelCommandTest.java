/*
 * End-to-end test of channel commands posted on the EventBus as an Object array of an int code
 * plus an optional argument. The code with "3" opens live TV on Movie House. The code with
 * "Weather" switches to Weather Now. After going back to the main tab, the argument-free code
 * reopens live TV on the last channel.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import com.vallalor.lib.bus.EventBus;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelCommandTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void channelByNumberOpensLiveByNameSwitchesAndPowerOnReturns() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        EventBus.getInstance().post(new Object[]{2004012, "3"});
        Boot.until(box, () -> Live.playing(box));
        assertEquals("Movie House", box.text("channel_name"));

        EventBus.getInstance().post(new Object[]{2004013, "Weather"});
        // A fixed 300 ms run, not a wait, so the switch by name must happen within it.
        box.run(300);
        assertEquals("Weather Now", box.text("channel_name"));

        // Two BACK presses leave live TV for the main tab.
        box.key("BACK");
        box.key("BACK");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        EventBus.getInstance().post(new Object[]{2004006});
        Boot.until(box, () -> Live.playing(box));
        // The reopened channel is the last one watched, not the first.
        assertEquals("Weather Now", box.text("channel_name"));
    }
}
