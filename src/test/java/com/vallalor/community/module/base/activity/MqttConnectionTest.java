/*
 * Checks that the box's MQTT link recovers after the broker drops it. Once a notice pushed on
 * topic "wsxt" shows, a stored but unshown ForceInsert broadcast is placed in AppSettings. A
 * second client then connects using the box's own device serial as its client id. After that
 * client is cut off and closed, the box must reconnect and bring up ForceInsertActivity with the
 * stored image.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.common.activity.ForceInsertActivity;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.SystemUtils;

import device.Box;

import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class MqttConnectionTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aLostLinkComesBackAndTheStoredBroadcastResumes() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // Push.until republishes the notice every second for up to 15 s, because the box
        // subscribes only some time after login; endTime lies ten minutes ahead (600 s).
        Push.until(box, "wsxt", "{\"type\":1,\"data\":{\"message\":\"Online\",\"endTime\":" + Push.in(600) + "}}",
                () -> "Online".equals(box.text("tv_global_notice")));

        // a broadcast the box has stored but does not show, as after a restart
        ForceInsert insert = new ForceInsert();
        insert.taskId = 7;
        // Push.in(120) adds 120 000 ms to the current time, so the broadcast is still current when
        // the box comes back.
        insert.endTime = Push.in(120);
        insert.mediaType = BaseMediaType.img;
        insert.mediaContent = "media/cover-red.png";
        ArrayList<ForceInsert> list = new ArrayList<>();
        list.add(insert);
        AppSettings.setForceInsertList(list);

        // another client takes the box's id: the broker drops the box, which connects again 10 s later
        MqttClient other = new MqttClient(Push.BROKER, SystemUtils.getDeviceSerial(), new MemoryPersistence());
        other.connect();
        // Under MQTT a broker disconnects the older client that holds a client id, so this wait
        // ends when the box reconnects under its serial and pushes this client off.
        Boot.until(box, () -> !other.isConnected());
        other.close();
        Boot.until(box, () -> Boot.on(box, ForceInsertActivity.class) && box.find("iv_force_insert") != null);
    }
}
