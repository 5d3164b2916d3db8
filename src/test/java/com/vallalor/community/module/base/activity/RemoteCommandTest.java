/*
 * Sends remote commands over the MQTT topic "wsxt" and follows the screens they open. Command type
 * 9 with value "3" must show ChannelActivity on channel 3, type 10 must return to the main tab,
 * and type 4 must open live TV again.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.common.channel.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    /** A remote command: {"type":4,"data":CommandApp}. */
    private static String command(String type, String value) {
        // Both fields are written as JSON strings, so numeric types such as 9 arrive quoted.
        return "{\"type\":4,\"data\":{\"commandType\":\"" + type + "\",\"commandValue\":\"" + value + "\"}}";
    }

    @Test
    public void theServerTunesChannelThreeLeavesLiveTvAndTurnsItOnAgain() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        Push.until(box, "wsxt", command("9", "3"),
                () -> Boot.on(box, ChannelActivity.class) && "3".equals(box.text("channel_number")));

        // A single send is enough from here on: the first command taking effect proves the box is
        // already subscribed.
        Push.send("wsxt", command("10", ""));
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        Push.send("wsxt", command("4", ""));
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
    }
}
