package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import device.Box;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/** The server's side of the MQTT push channel: messages to the broker the login answer names. */
final class Push {
    static final String BROKER = "tcp://127.0.0.1:1883";

    private Push() {
    }

    /** Publishes one message, as the server does. */
    static void send(String topic, String json) throws Exception {
        MqttClient server = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        server.connect();
        server.publish(topic, json.getBytes(StandardCharsets.UTF_8), 1, false);
        server.disconnect();
        server.close();
    }

    /** Publishes the message again each second until the box shows it (it subscribes shortly after login), for at most 15 s. */
    static void until(Box box, String topic, String json, BooleanSupplier shown) throws Exception {
        for (int i = 0; i < 15 && !shown.getAsBoolean(); i++) {
            send(topic, json);
            for (int j = 0; j < 10 && !shown.getAsBoolean(); j++) {
                box.run(100);
            }
        }
        assertTrue("the box did not show the message; top: " + box.top(), shown.getAsBoolean());
    }

    /** The server clock the given seconds from now, in ms. */
    static long in(long seconds) {
        return System.currentTimeMillis() + seconds * 1000;
    }
}
