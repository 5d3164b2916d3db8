/*
 * Checks on a landscape television screen that three quick touches on the splash screen open the
 * server-host settings, while a pause between touches makes the count begin again.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import com.vallalor.common.setting.activity.ServerHostActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SplashTouchTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void threeQuickTouchesOnTheSplashOpenTheServerSettingsAndAPauseStartsTheCountAgain() throws Exception {
        ManagementServer.start(0);
        Box box = new Box().launch();
        // Two touches, a 1200 ms pause, then a third: the pause restarts the count, so one touch
        // counts and the splash screen stays.
        box.touch(960, 540).touch(960, 540).run(1200).touch(960, 540);
        assertTrue(Boot.on(box, SplashActivity.class));

        // Three touches with no pause reach the count and open the settings.
        box.touch(960, 540).touch(960, 540).touch(960, 540);
        assertTrue(Boot.on(box, ServerHostActivity.class));
    }
}
