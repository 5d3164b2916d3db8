/*
 * Checks that a decoder picked in the player settings outlasts a restart. With remember set, the
 * decode switch starts unchecked and pressing centre stores DecoderMode.SD. After leaving the app
 * and launching it again, the switch must be checked and SD must still be stored.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;

import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerSettingActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theChosenDecoderStaysOverTheServersOnTheNextStart() throws Exception {
        Box box = SettingsTab.open(true);
        box.tap("rlt_setting_box_player_setting");
        assertFalse(((Checkable) box.find("switch_decode")).isChecked());
        box.key("DPAD_CENTER");
        assertEquals(DecoderMode.SD, AppSettings.getDecoderMode());

        box.key("BACK");
        // SettingsTab.leave presses BACK up to six times until no activity is on top; the same box
        // is then launched again.
        SettingsTab.leave(box).launch();
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class) && box.find("Cancel") != null);
        box.tap("Cancel").tap("iv_maintab_setting").tap("rlt_setting_box_player_setting");
        assertTrue(((Checkable) box.find("switch_decode")).isChecked());
        assertEquals(DecoderMode.SD, AppSettings.getDecoderMode());
    }
}
