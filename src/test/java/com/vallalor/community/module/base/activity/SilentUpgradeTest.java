/*
 * Signs in on a rooted box and waits until a "pm install -r " command is handed to su. It then
 * checks that the silent-download hint was toasted and that neither an alert dialog title nor the
 * system installer showed.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SilentUpgradeTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void onARootedBoxTheNewVersionIsDownloadedInTheBackgroundAndInstalledThroughSuWithoutTheUpdateDialog() throws Exception {
        Box box = Boot.box().rooted(true);
        Boot.signIn(box, "room101", false);
        // pm install -r installs over the existing package and keeps its data.
        Boot.until(box, () -> box.handedToSu().stream().anyMatch(line -> line.startsWith("pm install -r ")));
        assertTrue(ShadowToast.showedToast(box.top().getString(com.vallalor.community.R.string.upgrade_downloading_silence_hint)));
        assertNull(box.text("alertTitle"));
        assertNull(box.installerShows());
    }
}
