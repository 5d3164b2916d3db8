/*
 * End-to-end test on a rooted box with org.example.movies installed. Tapping the movies entry
 * hands a launch to the system and takes the app out of the foreground. A forced image broadcast
 * pushed on "wsxt" must then open ForceInsertActivity, pass "am force-stop org.example.movies" to
 * su, and bring the app back to the foreground.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.activity.ForceInsertActivity;
import com.vallalor.lib.util.ActivityStack;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ForceInsertOverAppTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void onARootedBoxAForceInsertStopsTheVodAppInFrontThroughSuAndShowsOverIt() throws Exception {
        // rooted and install chain on the Box that Boot.box has already started.
        Box box = Boot.box().rooted(true).install("org.example.movies");
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> box.find("iv_maintab_movies") != null);
        box.tap("iv_maintab_movies");
        // A non-null system intent means the launch went to another app.
        Boot.until(box, () -> box.lastSystemIntent() != null);
        assertFalse(ActivityStack.isAppForeground(RuntimeEnvironment.getApplication()));

        // A priority 1 image insert lasting 120 s.
        Push.until(box, "wsxt", ForceInsertPushTest.insert(7, 1, 120, "img", "media/cover-red.png"),
                () -> Boot.on(box, ForceInsertActivity.class));
        assertTrue(box.handedToSu().contains("am force-stop org.example.movies"));
        assertTrue(ActivityStack.isAppForeground(RuntimeEnvironment.getApplication()));
    }
}
