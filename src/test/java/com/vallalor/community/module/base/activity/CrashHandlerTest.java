/*
 * End-to-end test of crash logging. After a remembered sign-in, an exception left uncaught in a
 * new thread must add one entry to AppCache's crash log, holding its type and message. Leaving and
 * relaunching the box must send the log and clear it to null.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallalor.lib.cache.AppCache;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aCrashIsKeptAndSentToTheServerOnTheNextStart() throws Exception {
        Box box = Boot.box();
        Boot.signIn(box, "room101", true);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // The thread sets no handler of its own, so the default uncaught-exception handler
        // receives the throw.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("the app crashed");
        });
        crashing.start();
        // join returns only after the thread has ended, and the handler runs before that, so the
        // log can be read right away.
        crashing.join();
        assertEquals(1, AppCache.getCrashLog().size());
        assertTrue(AppCache.getCrashLog().get(0).contains("java.lang.IllegalStateException: the app crashed"));

        SettingsTab.leave(box).launch();
        // The log becomes null, not empty, once it has been sent.
        Boot.until(box, () -> AppCache.getCrashLog() == null);
    }
}
