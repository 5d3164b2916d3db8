/*
 * Starts the sd ChannelActivity with its settings entry, as a box whose home is live TV does, and
 * opens SettingActivity from the centre-key menu. The server address entry must refuse "1111" and
 * accept the setting password, which opens ServerHostActivity. After BACK, About must toast
 * "Community TV" and Upgrade must open UpgradeActivity.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.activity.SettingActivity;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.setting.activity.UpgradeActivity;
import com.vallalor.sd.activity.ChannelActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void liveTvStartedWithItsSettingsEntryOpensTheSettingsBehindTheirPassword() throws Exception {
        Box box = Boot.mainTab(Boot.box(), false);
        // a box whose home is live TV starts it so
        ChannelActivity.startWithSetting(box.top());
        Boot.until(box, () -> Live.playing(box));
        box.key("DPAD_CENTER");
        box.tap("llt_setting");
        assertTrue(Boot.on(box, SettingActivity.class));

        box.tap("tv_ip");
        box.type("1111");
        box.tap("home_setting_password_OK");
        assertEquals("Wrong password", box.lastToast());
        // The entry is tapped again to reopen the password prompt after the refusal.
        box.tap("tv_ip");
        box.type(SettingsTab.PASSWORD);
        box.tap("home_setting_password_OK");
        assertTrue(Boot.on(box, ServerHostActivity.class));

        // BACK returns to SettingActivity, where About and Upgrade respond without any password.
        box.key("BACK");
        box.tap("tv_about");
        assertEquals("Community TV", box.lastToast());
        box.tap("tv_up_grade");
        assertTrue(Boot.on(box, UpgradeActivity.class));
    }
}
