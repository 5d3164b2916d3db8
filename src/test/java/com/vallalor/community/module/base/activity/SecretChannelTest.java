/*
 * Pressing 4 on live TV reaches a secret channel. With no parental password stored, the box offers
 * to set one in ParentalControlsActivity. Back on live TV, the password dialog must hold back both
 * playback and the advert image. A wrong entry toasts and "Next channel" moves to "Movie House";
 * moving down to "Hotel Channel" asks again, and "1234" plays it.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.setting.activity.ParentalControlsActivity;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SecretChannelTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void secretChannelAsksForAPasswordToBeSetThenForItBeforeItPlays() throws Exception {
        Box box = Live.tv();
        box.key("4");
        Boot.until(box, () -> box.find("Set password") != null);
        box.tap("Set password");
        assertTrue(Boot.on(box, ParentalControlsActivity.class));
        box.type("1234");
        // DPAD_DOWN moves to the confirmation field, so the same "1234" is typed twice.
        box.key("DPAD_DOWN");
        box.type("1234");
        box.tap("btn_new_password_confirm");
        // back on live TV the stored secret channel asks for the new password before it plays
        Boot.until(box, () -> box.find("home_setting_password") != null);
        assertFalse(Live.playing(box));
        assertNull(box.find("channel_image_advert"));
        box.type("1111");
        box.tap("btn_dialog_confirm");
        assertEquals("Wrong password", box.lastToast());
        box.tap("Next channel");
        assertEquals("Movie House", box.text("channel_name"));

        // The channel below "Movie House" asks for the password too, which is why "1234" is typed
        // right after the move.
        box.key("DPAD_DOWN");
        box.type("1234");
        box.tap("btn_dialog_confirm");
        Boot.until(box, () -> Live.playing(box));
        assertEquals("Hotel Channel", box.text("channel_name"));
    }
}
