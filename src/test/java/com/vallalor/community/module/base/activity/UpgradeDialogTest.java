/*
 * After sign-in the main tab shows an Update dialog; pressing OK must lead to the toast for
 * installing the app.
 */
package com.vallalor.community.module.base.activity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void okOnTheUpgradeOfferedAtTheMainTabDownloadsAndInstallsTheNewVersion() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class) && "Update".equals(box.text("alertTitle")));
        box.tap("OK");
        // The expected toast text is read from the app's string resource, so the check follows
        // that resource in the active locale.
        String installing = box.top().getString(com.vallalor.community.R.string.upgrade_installing_app_hint);
        Boot.until(box, () -> installing.equals(box.lastToast()));
    }
}
