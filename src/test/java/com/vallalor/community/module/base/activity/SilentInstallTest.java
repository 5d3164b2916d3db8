/*
 * On a box marked rooted, choosing "Media Player" from the apps tab must show a ProgressDialog and
 * end with an intent that starts org.example.player. The movies tab must then start
 * org.example.movies in the same way, and no system installer may show. started reads the package
 * from the component of the last system intent.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SilentInstallTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void onARootedBoxTheHotAppAndTheVodAppAreDownloadedInstalledThroughSuAndStarted() throws Exception {
        Box box = Boot.box().rooted(true);
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> box.find("iv_maintab_apps") != null);
        box.tap("iv_maintab_apps");
        Boot.until(box, () -> box.find("Media Player") != null);
        box.key("DPAD_CENTER");
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        Boot.until(box, () -> started(box, "org.example.player"));

        // only the package that su handed to the box's package manager can start
        box.tap("iv_maintab_movies");
        Boot.until(box, () -> started(box, "org.example.movies"));
        // A null result means the system installer never appeared, so the packages went in through
        // su alone.
        assertNull(box.installerShows());
    }

    private static boolean started(Box box, String packageName) {
        // The null check comes first because the wait polls this before any system intent has been
        // sent.
        return box.lastSystemIntent() != null && packageName.equals(box.lastSystemIntent().getComponent().getPackageName());
    }
}
