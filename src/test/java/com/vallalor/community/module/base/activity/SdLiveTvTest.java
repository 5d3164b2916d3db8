/*
 * Runs live TV with the SD decoder. With SD stored, the live TV tab must open the sd package's
 * ChannelActivity and play. Down and up step between "Weather Now" and "City News", and centre
 * opens a list containing "Night Report". Right then centre starts a replay, shown by the channel
 * name ending in that title and by the replay marker.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.sd.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SdLiveTvTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void sdDecoderPlaysLiveThroughTheKsyPlayerAndItsReplay() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // The mode is stored before the live TV tab is tapped; the instanceof check below expects
        // the sd ChannelActivity as a result.
        AppSettings.setDecoderMode(DecoderMode.SD);
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> Live.playing(box));
        assertTrue(box.top() instanceof ChannelActivity);

        box.key("DPAD_DOWN");
        assertEquals("Weather Now", box.text("channel_name"));
        box.key("DPAD_UP");
        assertEquals("City News", box.text("channel_name"));
        Boot.until(box, () -> Live.playing(box));
        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Night Report") != null);
        box.key("DPAD_RIGHT");
        box.key("DPAD_CENTER");
        assertTrue(box.text("channel_name").endsWith("Night Report"));
        assertNotNull(box.find("tv_live_reply"));
        Boot.until(box, () -> Live.playing(box));
    }
}
