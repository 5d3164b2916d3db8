/*
 * End-to-end test of stopping forced broadcasts. A normal image insert is stopped by a message
 * with only its taskId and forceStop true, which returns to the main tab and leaves the stored
 * insert list null. A text insert in dialog mode shows its prompt over the page. A stop with the
 * same taskId and taskMode "dialog" then closes it.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;

import com.vallalor.common.activity.ForceInsertActivity;
import com.vallalor.common.prefs.AppSettings;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aStopEndsTheBroadcastAndClosesTheDialogInsert() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        Push.until(box, "wsxt", ForceInsertPushTest.insert(7, 1, 120, "img", "media/cover-red.png"),
                () -> Boot.on(box, ForceInsertActivity.class));
        // The stop message carries no times or media, only the task it ends.
        Push.send("wsxt", "{\"type\":3,\"data\":{\"taskId\":7,\"forceStop\":true}}");
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // The list becomes null rather than empty after the last insert stops.
        assertNull(AppSettings.getForceInsertList());

        // an insert in a dialog over the page, and its stop
        Push.send("wsxt", ForceInsertPushTest.insert(9, 1, 120, "txt", "Fire drill at 3 pm").replace("normal", "dialog"));
        Boot.until(box, () -> "Fire drill at 3 pm".equals(box.text("tv_prompt")));
        // This stop names the dialog mode as well as the taskId.
        Push.send("wsxt", "{\"type\":3,\"data\":{\"taskId\":9,\"taskMode\":\"dialog\",\"forceStop\":true}}");
        Boot.until(box, () -> box.find("tv_prompt") == null && Boot.on(box, MainTabActivity.class));
    }
}
