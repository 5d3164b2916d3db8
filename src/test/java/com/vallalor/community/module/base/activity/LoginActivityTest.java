/*
 * Drives the login screen twice. A sign-in as "nobody" must leave the box on LoginActivity,
 * showing the server's unknown-account toast. A sign-in as "room101" must then reach
 * MainTabActivity and store both a session key and the alias "Room 101" in AppSettings.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.prefs.AppSettings;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void unknownAccountShowsTheServersMessageAKnownOneOpensTheMainTab() throws Exception {
        Box box = Boot.box();
        assertTrue(Boot.on(box, LoginActivity.class));
        Boot.signIn(box, "nobody", false);
        Boot.until(box, () -> "Unknown account: nobody".equals(box.lastToast()));
        assertTrue(Boot.on(box, LoginActivity.class));

        ((android.widget.EditText) box.find("edt_login_username")).setText("");
        // The username field was emptied just above, so this sign-in starts from an empty field
        // rather than from the failed "nobody" text.
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        assertNotNull(AppSettings.getLoginInfo().sessionKey);
        assertEquals("Room 101", AppSettings.getLoginInfo().alias);
    }
}
