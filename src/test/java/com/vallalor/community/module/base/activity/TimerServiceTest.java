/*
 * Checks that the server clock kept in SessionState advances with the box's run time. It also
 * checks that remote volume commands published over MQTT on the wsxt topic set the audio volume
 * and show a toast with the new level.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.sys.AudioController;

import device.Box;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theServerClockTicksAndRemoteVolumeCommandsSetTheVolume() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        long clock = SessionState.getInstance().getServerTimeMillis();
        // After 2500 ms of run time the clock must have moved 2000 ms within a tolerance of 1000,
        // so any tick from 1000 to 3000 passes.
        box.run(2500);
        long ticked = SessionState.getInstance().getServerTimeMillis() - clock;
        assertEquals(2000, ticked, 1000);

        // A client on the local broker at port 1883 publishes the commands the management server
        // would send.
        MqttClient server = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        server.connect();
        // the box subscribes once its login has connected it to the broker
        Boot.until(box, () -> command(server, "8", "40") && "音量：40".equals(box.lastToast()));
        assertEquals(40, AudioController.getVolume());
        // Command type 1 with value add must raise the volume above 40, and the toast must then
        // name the new level.
        command(server, "1", "add");
        Boot.until(box, () -> AudioController.getVolume() > 40);
        assertEquals("音量：" + AudioController.getVolume(), box.lastToast());
        server.disconnect();
    }

    /** The management server's remote command to every box (type 4). */
    private static boolean command(MqttClient server, String type, String value) {
        try {
            // Sent at QoS 1 and not retained, so the broker keeps no copy for a box that
            // subscribes later.
            server.publish("wsxt", ("{\"type\":4,\"data\":{\"commandType\":\"" + type + "\",\"commandValue\":\"" + value + "\"}}").getBytes(), 1, false);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            // MqttException is checked, so it is wrapped to let command be called inside a lambda
            // condition.
            throw new IllegalStateException(e);
        }
        return true;
    }
}
