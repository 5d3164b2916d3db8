/*
 * With the box.microphone property set, a signed-in box opens the speech dialog on the wake
 * phrase. It takes the next spoken command, a request to watch City News, and opens the channel
 * screen on that channel.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.channel.activity.ChannelActivity;
import com.vallalor.smart.recognizer.SpeechFloatActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class WsxtAiVoiceWakeupServiceTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void onABoxWithAMicrophoneTheWakeWordOpensTheDialogForTheNextCommand() throws Exception {
        // Set before Boot.box() builds the box, so the box is created with the property already in
        // place.
        System.setProperty("box.microphone", "true");
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));

        box.say("小度小度");
        // Checked right after the wake phrase, with no wait, so the dialog must already be on top.
        assertTrue(Boot.on(box, SpeechFloatActivity.class));
        box.say("看City News");
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
        assertEquals("City News", box.text("channel_name"));
    }
}
