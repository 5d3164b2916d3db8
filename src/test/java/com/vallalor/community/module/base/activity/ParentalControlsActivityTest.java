/*
 * Exercises the parental password from the settings tab. A first password "1111" is saved. A
 * change made with the wrong old password "2222" is refused, and a reset made with the wrong
 * administrator password "1234" is refused. A reset with the setting password from SettingsTab
 * succeeds, returns to the main tab and leaves "3333" stored.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.ParentalControlsActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlsActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aNewPasswordIsChangedOnlyWithTheOldOneAndResetWithTheSettingPassword() throws Exception {
        Box box = SettingsTab.open(false);
        box.tap("rlt_setting_box_parental_controls");
        // Focuses the new-password field, types "1111", steps down to its confirmation, types it
        // again and confirms.
        enter(box, "edt_password_new", "1111").type("1111").tap("btn_new_password_confirm");
        assertEquals("Password saved", box.lastToast());
        assertEquals("1111", AppSettings.getPgPassword());

        box.tap("rlt_setting_box_parental_controls").tap("btn_pg_change_password");
        enter(box, "edt_password_old", "2222").type("3333").key("DPAD_DOWN").type("3333").tap("btn_new_password_confirm");
        assertEquals("Wrong old password", box.lastToast());
        box.key("BACK").tap("btn_pg_forgot_password");
        enter(box, "edt_password_admin", "1234").type("3333").key("DPAD_DOWN").type("3333").tap("btn_new_password_confirm");
        assertEquals("Wrong administrator password", box.lastToast());
        assertTrue(Boot.on(box, ParentalControlsActivity.class));
        ((android.widget.EditText) box.find("edt_password_admin")).setText("");
        // Only the administrator field was cleared, so the two "3333" entries typed earlier are
        // still in the form and become the stored password.
        enter(box, "edt_password_admin", SettingsTab.PASSWORD).tap("btn_new_password_confirm");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        assertEquals("3333", AppSettings.getPgPassword());
    }

    /** Types into the field, then moves down to the next one. */
    private static Box enter(Box box, String field, String text) {
        View view = box.find(field);
        // Focus is put on the named view so the typed text lands in this field, whatever held
        // focus before.
        view.requestFocus();
        return box.type(text).key("DPAD_DOWN");
    }
}
