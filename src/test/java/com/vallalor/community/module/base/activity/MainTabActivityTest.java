/*
 * Checks that a remembered login survives both leaving the app and a server restart. The box signs
 * in with remember set and is backed out of the app. The management server is then restarted on
 * the same port, and a fresh launch must land on the main tab with its menus loaded using the
 * session the server kept in a file under the temporary folder.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.Box;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        ManagementServer.stop();
        // System properties last for the whole JVM, so the sessions path is cleared here to keep
        // it out of later tests.
        System.clearProperty("server.sessions");
    }

    @Test
    public void backTwiceLeavesAndTheNextStartLogsInByItselfWithTheSessionTheRestartedServerKept() throws Exception {
        System.setProperty("server.sessions", new File(folder.getRoot(), "sessions.json").getPath());
        Box box = Boot.mainTab(Boot.box(), true);
        box.key("BACK");
        assertTrue(Boot.on(box, MainTabActivity.class));
        // The first BACK keeps the main tab open; only the second leaves, which leaves top() null.
        box.key("BACK");
        assertNull(box.top());

        ManagementServer.stop();
        ManagementServer.start(Boot.port);
        box.launch();
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class) && box.find("Cancel") != null);
        assertNotNull("the menus were loaded with the kept session", box.find("iv_maintab_apps"));
    }
}
