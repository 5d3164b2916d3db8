/*
 * Follows one channel number from the VOD screen to live TV. An event posted on the EventBus while
 * VideoHomeActivity is on top must open ChannelActivity with that number as its "channelNumber"
 * extra. A later tap on the live TV tab must open ChannelActivity without the extra, so the number
 * is relayed only once.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.vallalor.common.channel.activity.ChannelActivity;
import com.vallalor.community.module.vod.activity.VideoHomeActivity;
import com.vallalor.lib.bus.EventBus;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabRelayTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aRemoteChannelIsRelayedThroughTheMainTabOnceAndTheLiveTabThenOpensTheLastChannel() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // vodProvider "remote,local" and a hotApps menu: all tabs show
        Boot.until(box, () -> box.find("iv_maintab_apps") != null);
        assertNotNull(box.find("iv_maintab_vod"));
        assertNotNull(box.find("iv_maintab_movies"));

        box.tap("iv_maintab_vod");
        Boot.until(box, () -> Boot.on(box, VideoHomeActivity.class));
        // Event code 2004012 carries the number "2"; the test expects it to come out as the extra
        // of the ChannelActivity that opens.
        EventBus.getInstance().post(2004012, "2");
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
        assertEquals("2", box.top().getIntent().getStringExtra("channelNumber"));

        box.key("BACK").key("BACK");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // Dismisses every dialog with a Cancel button that the main tab shows on return; the loop
        // ends once none is found, so the tab underneath can be tapped.
        while (box.find("Cancel") != null) {
            box.tap("Cancel");
        }
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
        assertNull(box.top().getIntent().getStringExtra("channelNumber"));
    }
}
