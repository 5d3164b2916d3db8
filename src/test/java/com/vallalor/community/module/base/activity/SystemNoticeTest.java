/*
 * Signs a box in as room101, waits for the main tab, then pushes a type 1 notice on the wsxt topic
 * until its message shows in the global notice view.
 */
package com.vallalor.community.module.base.activity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aNoticePushedAfterLoginRunsAcrossTheTopOfTheScreen() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // Only the message text is checked in tv_global_notice; the colour, speed, size and repeat
        // count are sent but not asserted.
        Push.until(box, "wsxt", "{\"type\":1,\"data\":{\"message\":\"Pool closes at 9 pm\",\"fontColor\":\"#ffcc00\","
                + "\"speed\":3,\"fontSize\":30,\"repeatCount\":2,\"endTime\":" + Push.in(600) + "}}",
                () -> "Pool closes at 9 pm".equals(box.text("tv_global_notice")));
    }
}
