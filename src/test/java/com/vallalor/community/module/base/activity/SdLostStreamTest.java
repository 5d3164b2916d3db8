/*
 * With the SD decoder stored, live TV must stop playing once the management server stops, and must
 * play again without any key press after the server restarts on Boot.port.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SdLostStreamTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aLostStreamReachesTheKsyPlayersErrorAndPlaysAgainWhenTheServerAnswers() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        AppSettings.setDecoderMode(DecoderMode.SD);
        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> Live.playing(box));

        ManagementServer.stop();
        // Waiting for playback to stop makes sure the player has reached its error before the
        // server comes back.
        Boot.until(box, () -> !Live.playing(box));
        ManagementServer.start(Boot.port);
        Boot.until(box, () -> Live.playing(box));
    }
}
