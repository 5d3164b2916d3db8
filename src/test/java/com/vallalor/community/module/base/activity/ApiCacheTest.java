/*
 * End-to-end test of cached server answers. With the server up, a remembered sign-in reaches live
 * TV, which shows City News. The server is then stopped and the box relaunched. Live TV must still
 * show City News from the earlier answer.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import com.vallalor.common.channel.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ApiCacheTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void withTheServerGoneTheNextStartShowsWhatItAnsweredBefore() throws Exception {
        Box box = Boot.box();
        // Remembering the login lets the relaunch go straight to the main tab without the server.
        Boot.signIn(box, "room101", true);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> "City News".equals(box.text("channel_name")));
        SettingsTab.leave(box);

        // This leaves no server at all for the second start.
        ManagementServer.stop();
        box.launch();
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
        assertEquals("City News", box.text("channel_name"));
    }
}
