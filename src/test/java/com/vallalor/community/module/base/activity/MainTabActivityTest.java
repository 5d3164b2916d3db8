package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void backTwiceLeavesAndTheNextStartLogsInByItself() throws Exception {
        Box box = Boot.mainTab(Boot.box(), true);
        box.key("BACK");
        assertTrue(Boot.on(box, MainTabActivity.class));
        box.key("BACK");
        assertNull(box.top());

        box.launch();
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
    }
}
