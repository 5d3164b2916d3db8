/*
 * End-to-end test of the live TV tab. It plays City News in ChannelActivity and waits until the
 * image advert and marquee show. DPAD_UP and digit 3 zap channels. DPAD_CENTER opens the menu on
 * the playing channel's group. BACK presses close the menu and then return to the main tab.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.channel.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void liveTabPlaysTheFirstChannelWithAdvertsZapsAndOpensTheMenuOnThePlayingGroup() throws Exception {
        Box box = Live.tv();
        assertTrue(box.top() instanceof ChannelActivity);
        assertEquals("City News", box.text("channel_name"));
        // The advert and marquee are awaited because they appear after playback starts.
        Boot.until(box, () -> box.find("channel_image_advert") != null && box.text("channel_marquee_text") != null);

        // DPAD_UP changes the shown name at once, with no wait.
        box.key("DPAD_UP");
        assertEquals("Weather Now", box.text("channel_name"));
        // A digit key selects by channel number; the name is awaited, not asserted at once.
        box.key("3");
        Boot.until(box, () -> "Movie House".equals(box.text("channel_name")));
        Boot.until(box, () -> Live.playing(box));

        // The menu opens on Movie House's group, which lists Hotel Channel but not City News.
        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Afternoon Feature") != null);
        assertNotNull(box.find("Hotel Channel"));
        assertNull(box.find("City News"));
        // The first BACK only closes the menu; two more leave live TV.
        box.key("BACK");
        assertNull(box.find("channel_view"));

        box.key("BACK");
        box.key("BACK");
        assertTrue(Boot.on(box, MainTabActivity.class));
    }
}
