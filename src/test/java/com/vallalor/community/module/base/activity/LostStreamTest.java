package com.vallalor.community.module.base.activity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class LostStreamTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aLostStreamIsRetriedWithItsMessageUntilTheServerAnswers() throws Exception {
        Box box = Live.tv();
        ManagementServer.stop();
        Boot.until(box, () -> "This channel cannot be played".equals(box.lastToast()));

        ManagementServer.start(Boot.port);
        Boot.until(box, () -> Live.playing(box));
        // the watchdog finds the stream again and the retries end: the playing channel's number
        // shows its name again
        box.run(6000);
        box.key("1");
        Boot.until(box, () -> "City News".equals(box.text("channel_name")));
    }
}
