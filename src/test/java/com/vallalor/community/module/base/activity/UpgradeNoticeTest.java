/*
 * Pushes a forced insert so ForceInsertActivity is showing, then a type 6 upgrade notice. The
 * upgrade question must appear while the forced screen is still on top.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.common.activity.ForceInsertActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeNoticeTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void anUpgradeNoticeAsksOverTheForcedBroadcast() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // The wait lasts until the forced-insert screen has opened, so the upgrade notice below
        // arrives over it.
        Push.until(box, "wsxt", ForceInsertPushTest.insert(7, 1, 120, "img", "media/cover-red.png"),
                () -> Boot.on(box, ForceInsertActivity.class));
        // Sent once, with no wait, because the condition that follows checks for both the question
        // and the forced screen.
        Push.send("wsxt", "{\"type\":6,\"data\":{}}");
        Boot.until(box, () -> box.find("A new version is available. Upgrade now?") != null
                && Boot.on(box, ForceInsertActivity.class));
    }
}
