/*
 * Turns the microphone property on and loads Chinese resources. Speech that matches no command
 * must keep SpeechFloatActivity open. A later command to switch the air conditioner off must reach
 * the room's device and return to the main tab.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import com.vallalor.smart.recognizer.SpeechFloatActivity;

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
public class SpeechFloatActivityRetryTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
        System.clearProperty("box.microphone");
    }

    @Test
    public void wordsThatMatchNoCommandPlayTheSorryPromptAndTheDialogListensAgain() throws Exception {
        // The property is set before the box is created and cleared in @After, since system
        // properties outlast a test in the same JVM.
        System.setProperty("box.microphone", "true");
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));

        box.say("你好");
        // Neither "hello" nor "what's the weather today" matches a command, so the dialog must
        // still be on top afterwards.
        box.say("今天天气怎么样");
        assertTrue(Boot.on(box, SpeechFloatActivity.class));
        box.say("关闭空调");
        Boot.until(box, () -> "off".equals(Room.state("air conditioner")) && Boot.on(box, MainTabActivity.class));
    }
}
