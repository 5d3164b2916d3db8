/*
 * Opens live TV and walks through time-shift. Holding left reaches the channel's earliest program;
 * centre pauses and resumes; two backs return to live City News. From the programme guide, Night
 * Report is then chosen and played.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void leftHeldReplaysTheEarliestProgramOkPausesBackTwiceGoesLiveAndTheEpgReplays() throws Exception {
        Box box = Live.tv();
        // held long enough, the timeline stops at the channel's first program: yesterday's 20:00
        box.hold("DPAD_LEFT", 10000);
        // In replay the channel name view ends with the program's title, so endsWith checks the
        // program whatever precedes it.
        assertTrue(box.text("channel_name").endsWith("Evening News"));
        assertNotNull(box.find("tv_live_reply"));
        box.key("DPAD_CENTER");
        assertFalse(Live.playing(box));
        assertNotNull(box.find("iv_live_play_icon"));
        box.key("DPAD_CENTER");
        assertTrue(Live.playing(box));

        box.key("BACK");
        box.key("BACK");
        // Back on live TV the view holds the plain channel name and the replay marker is gone.
        assertEquals("City News", box.text("channel_name"));
        assertNull(box.find("tv_live_reply"));

        Boot.until(box, () -> Live.playing(box));
        // Centre on live TV opens the guide; once Night Report shows, right then centre chooses
        // it.
        box.key("DPAD_CENTER");
        Boot.until(box, () -> box.find("Night Report") != null);
        box.key("DPAD_RIGHT");
        box.key("DPAD_CENTER");
        assertTrue(box.text("channel_name").endsWith("Night Report"));
        Boot.until(box, () -> Live.playing(box));
    }
}
