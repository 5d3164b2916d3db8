/*
 * End-to-end test of the apps tab. With org.example.player installed, the tab lists Media Player.
 * DPAD_CENTER must launch that package through a system intent.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class HotAppsDialogTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theAppsTabListsTheHotAppsAndOkStartsTheChosenOne() throws Exception {
        Box box = Boot.mainTab(Boot.box().install("org.example.player"), false);
        Boot.until(box, () -> box.find("iv_maintab_apps") != null);
        box.tap("iv_maintab_apps");
        Boot.until(box, () -> box.find("Media Player") != null);
        // DPAD_CENTER acts on the focused entry, so Media Player must be focused once the list
        // shows.
        box.key("DPAD_CENTER");
        assertEquals("org.example.player", box.lastSystemIntent().getComponent().getPackageName());
    }
}
