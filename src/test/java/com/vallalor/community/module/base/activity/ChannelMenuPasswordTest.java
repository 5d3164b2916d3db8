/*
 * End-to-end test of the channel menu on the secret channel. Its prompt offers "Set password". The
 * new password is entered twice and confirmed, after which the password dialog asks for it.
 * Entering the same digits shows the channel's program Welcome Loop.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNotNull;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelMenuPasswordTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theMenusPromptAsksForTheNewPasswordBeforeTheSecretChannelsPrograms() throws Exception {
        Box box = Live.menuOnSecretChannel(Live.tv());
        box.tap("Set password");
        box.type("1234");
        // DPAD_DOWN moves down before the same four digits are typed again as the confirmation.
        box.key("DPAD_DOWN");
        box.type("1234");
        box.tap("btn_new_password_confirm");
        Boot.until(box, () -> box.find("home_setting_password") != null);
        box.type("1234");
        // The assertion right after the confirm needs Welcome Loop to be shown without any further
        // run of the box.
        box.tap("btn_dialog_confirm");
        assertNotNull(box.find("Welcome Loop"));
    }
}
