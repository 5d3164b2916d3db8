/*
 * End-to-end test on a Box. From the settings tab it opens the account screen, which must show
 * room101's alias, package and organization. Logging out from there reaches the login screen,
 * clears the stored login info and account, and keeps the server host. Signing in again as room102
 * then reaches the main tab.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.AccessActivity;
import com.vallalor.lib.cache.AppCache;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AccessActivityTest {

    @After
    public void stopServer() {
        // Each test starts its own ManagementServer, so it is stopped after every test.
        ManagementServer.stop();
    }

    @Test
    public void theAccountShowsItsProfileAndLogsOutToTheLoginScreenKeepingTheServer() throws Exception {
        Box box = SettingsTab.open(true);
        // The host is read before logout so it can be compared after.
        String host = AppCache.getServerHost();
        SettingsTab.unlock(box, "rlt_setting_box_account");
        // The wait covers both the screen and its account text, so the field reads that follow see
        // filled-in values.
        Boot.until(box, () -> Boot.on(box, AccessActivity.class) && "room101".equals(box.text("tvLoginAccount")));
        assertEquals("Room 101", box.text("tvDeviceAlias"));
        assertEquals("Standard", box.text("tvPackageName"));
        assertEquals("Lakeside Hotel", box.text("tv_organization"));

        box.tap("loginoutBtn");
        Boot.until(box, () -> Boot.on(box, LoginActivity.class));
        assertEquals(host, AppCache.getServerHost());
        assertNull(AppSettings.getLoginInfo());
        assertNull(AppCache.getAccount());
        // room102 signs in without remember and must still reach the main tab.
        Boot.signIn(box, "room102", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
    }
}
