/*
 * Under the Chinese locale, signs in, grants accessibility on the bridge screen, then speaks a
 * command asking for more volume. The box must be back on the main tab with a higher volume.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import com.vallalor.lib.sys.AudioController;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class WsxtAiVoiceServiceTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theVoiceKeyTakesACommandAndTheDialogCloses() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, BridgeActivity.class) && box.find("Open accessibility") != null);
        box.tap("Open accessibility");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // The volume is read just before speaking, so the check compares against it, not a fixed
        // level.
        int volume = AudioController.getVolume();

        box.say("音量大一点");
        // Waiting for the main tab again lets the voice dialog close before the volume is checked.
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        assertTrue(AudioController.getVolume() > volume);
    }
}
