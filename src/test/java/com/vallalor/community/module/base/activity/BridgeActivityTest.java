/*
 * End-to-end test run with the "zh" locale qualifier. Signing in passes through BridgeActivity,
 * which offers "Open accessibility". Tapping it reaches the main tab with accessibility enabled
 * for the app.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertTrue;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BridgeActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void signInOnAChineseBoxGoesThroughTheVoiceSetupToTheMainTab() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        // The wait also requires the button, so the tap that follows does not miss it.
        Boot.until(box, () -> Boot.on(box, BridgeActivity.class) && box.find("Open accessibility") != null);
        box.tap("Open accessibility");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        assertTrue(com.vallalor.smart.recognizer.smart.numeral.AccessibilityUtil.isAccessibilityEnabled(box.top()));
    }
}
