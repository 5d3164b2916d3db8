/*
 * Tests of forced broadcasts pushed over MQTT-style topics. insert builds the type-3 message that
 * ForceStopTest and ForceInsertOverAppTest also use. The test here starts a 30-day image on the
 * box's own topic and checks that BACK and DPAD_CENTER do not close it. It then shows that a
 * priority 2, 8-second video takes its place and that the image returns once the video ends.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import com.vallalor.common.activity.ForceInsertActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ForceInsertPushTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    /** A forced broadcast: {"type":3,"data":ForceInsert} on the box's own topic. */
    static String insert(long taskId, int priority, long seconds, String mediaType, String media) {
        // For insert(8, 2, 8, "video", "media/clip.mp4") this gives taskId 8, priority 2,
        // startTime Push.in(0), endTime Push.in(8), mediaType "video" and mediaContent
        // "media/clip.mp4". taskMode is always "normal" and forceStop always false; callers change
        // the mode with a string replace. mediaType and media are put between quotes unescaped, so
        // they must not contain a quote or backslash.
        return "{\"type\":3,\"data\":{\"taskId\":" + taskId + ",\"priority\":" + priority + ",\"startTime\":" + Push.in(0)
                + ",\"endTime\":" + Push.in(seconds) + ",\"mediaType\":\"" + mediaType + "\",\"mediaContent\":\"" + media
                + "\",\"taskMode\":\"normal\",\"forceStop\":false}}";
    }

    @Test
    public void aHigherPriorityVideoReplacesTheImageUntilItsEndThenTheImageComesBack() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // The topic joins "wsxt/0", the account and the device serial.
        String topic = "wsxt/0/room101/" + com.vallalor.lib.util.SystemUtils.getDeviceSerial();
        // a broadcast for the next 30 days
        Push.until(box, topic, insert(7, 1, 30 * 86400, "img", "media/cover-red.png"),
                () -> Boot.on(box, ForceInsertActivity.class) && box.find("iv_force_insert") != null);

        // After both keys and 1.5 s of running, the image insert must still be on top.
        box.key("BACK").key("DPAD_CENTER").run(1500);
        assertTrue(Boot.on(box, ForceInsertActivity.class) && box.find("iv_force_insert") != null);

        // Task 8 has higher priority and ends 8 s after being sent.
        Push.send(topic, insert(8, 2, 8, "video", "media/clip.mp4"));
        // The video must first replace the image completely.
        Boot.until(box, () -> box.find("flt_video_content") != null && box.find("iv_force_insert") == null);
        // When the video's 8 s run out, the image must come back in place of the video.
        Boot.until(box, () -> box.find("iv_force_insert") != null && box.find("flt_video_content") == null);
        assertTrue(Boot.on(box, ForceInsertActivity.class));
    }
}
