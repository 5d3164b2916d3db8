/*
 * On the settings tab, About needs no password, but the account box asks for the setting password.
 * A wrong password is refused, and the right one, entered through SettingsTab.unlock, opens
 * AccessActivity. The box then opens without a password until live TV has been watched; after
 * that, the password dialog appears again.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.channel.activity.ChannelActivity;
import com.vallalor.common.setting.activity.AccessActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theSettingPasswordOpensTheGuardedBoxesUntilLiveTvIsWatched() throws Exception {
        Box box = SettingsTab.open(false);
        box.tap("rlt_setting_box_about_us");
        assertEquals("IPTV 1.0", box.lastToast());

        box.tap("rlt_setting_box_account");
        box.type("1234");
        box.tap("btn_dialog_confirm");
        assertEquals("Wrong password", box.lastToast());
        box.tap("btn_dialog_cancel");
        SettingsTab.unlock(box, "rlt_setting_box_account");
        assertTrue(Boot.on(box, AccessActivity.class));
        box.key("BACK");
        // This second tap opens AccessActivity directly, since the password was accepted just
        // before.
        box.tap("rlt_setting_box_account");
        assertTrue(Boot.on(box, AccessActivity.class));
        box.key("BACK");

        box.tap("iv_maintab_live_tv");
        Boot.until(box, () -> Boot.on(box, ChannelActivity.class));
        box.key("BACK").key("BACK");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        box.tap("iv_maintab_setting").tap("rlt_setting_box_account");
        // After live TV was opened and left, the account box shows the password dialog again.
        assertNotNull(box.find("home_setting_password"));
        box.type(SettingsTab.PASSWORD).tap("btn_dialog_confirm");
        assertTrue(Boot.on(box, AccessActivity.class));
    }
}
