/*
 * Signs in with Chinese resources and accepts the accessibility prompt on BridgeActivity. The
 * spoken command to switch the air conditioner on must then set the room's device to "on" and
 * leave the main tab on top.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import device.Box;
import device.Room;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class SpeechFloatActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aSpokenRoomCommandReachesTheRoomsDeviceAndTheDialogCloses() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, BridgeActivity.class) && box.find("Open accessibility") != null);
        // The main tab is reached only after this prompt is accepted.
        box.tap("Open accessibility");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));

        box.say("打开空调");
        Boot.until(box, () -> "on".equals(Room.state("air conditioner")) && Boot.on(box, MainTabActivity.class));
    }
}
