package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.UpgradeActivity;

import device.Box;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToThePackageInstaller() throws Exception {
        Box box = SettingsTab.open(false);
        // the server's settings say the box is branded: the version screen shows the copyright
        AppConfig config = AppSettings.getAppConfig();
        // The config is read, changed and written back, so the other values it holds are stored
        // again unchanged.
        config.branded = true;
        AppSettings.setAppConfig(config);
        box.tap("rlt_setting_box_version");
        Boot.until(box, () -> Boot.on(box, UpgradeActivity.class) && box.find("upgradeBtn") != null);
        assertEquals("community 1.0(new version available)", box.text("appVertionTv"));
        assertEquals("All rights reserved", box.text("copyrightTv"));

        box.tap("upgradeBtn");
        Boot.until(box, () -> box.installerShows() != null);
        // The installer's prompt ends with the byte count in brackets, so matching the stub file's
        // length on disk ties the prompt to the downloaded file.
        long apk = new File("stubs/server/media/app.apk").length();
        assertTrue(box.installerShows(), box.installerShows().endsWith("(" + apk + " bytes)?"));
    }
}
