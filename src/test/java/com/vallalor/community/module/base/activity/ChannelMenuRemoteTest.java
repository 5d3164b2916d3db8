package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

/**
 * End-to-end test run on a 960x540 dp landscape television configuration, using remote keys only.
 * It moves from the secret channel's closed prompt up to Movie House and plays it. It then reopens
 * the menu and steps right twice and down once to reach Late Movie among the programs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ChannelMenuRemoteTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theRemoteAloneTakesTheMenuToAnotherGroupsChannelAndAnotherDaysProgram() throws Exception {
        Box box = Live.menuOnSecretChannel(Live.tv());
        // the secret channel's prompt: BACK closes it
        box.key("BACK");
        box.key("DPAD_UP");
        box.key("DPAD_CENTER");
        // The channel name changes on DPAD_CENTER itself, before playback, which the next line
        // waits for.
        assertEquals("Movie House", box.text("channel_name"));

        Boot.until(box, () -> Live.playing(box));
        // The menu is reopened while Movie House plays, so it lists that channel's programs,
        // Afternoon Feature among them.
        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Afternoon Feature") != null);
        box.key("DPAD_RIGHT");
        box.key("DPAD_RIGHT");
        box.key("DPAD_DOWN");
        // Two steps right then one down must land on a listing that contains Late Movie.
        assertNotNull(box.find("Late Movie"));
    }
}
