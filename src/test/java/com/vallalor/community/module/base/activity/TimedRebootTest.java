/*
 * Signs in a rooted box and sets the server's reboot time to the next whole minute. It then moves
 * the server clock to two seconds before it and expects a reboot command handed to su, after which
 * the timer service must no longer run.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertFalse;

import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.service.TimerService;
import com.vallalor.lib.util.SystemUtils;

import device.Box;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class TimedRebootTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aRootedBoxRebootsAtTheServersRebootTimeAndItsTimerServiceStops() throws Exception {
        Box box = Boot.box().rooted(true);
        Boot.signIn(box, "room101", false);
        Boot.until(box, () -> Boot.on(box, MainTabActivity.class));
        // the timer service has taken the server's clock; the server's reboot time is the next minute, 2 s away
        box.run(3000);
        // Rounds the server time up to the next whole minute: 125000 ms gives (125000 / 60000 + 1)
        // * 60000 = (2 + 1) * 60000 = 180000.
        long minute = (SessionState.getInstance().getServerTimeMillis() / 60000 + 1) * 60000;
        AppConfig config = AppSettings.getAppConfig();
        // Only HH:mm:ss is stored, so the reboot time is a time of day, not a date.
        config.clientRebootTime = DateFormatUtils.format(minute, "HH:mm:ss");
        AppSettings.setAppConfig(config);
        SessionState.getInstance().setServerTimeMillis(minute - 2000);
        Boot.until(box, () -> box.handedToSu().contains("reboot"));
        // The extra 500 ms lets the box stop its timer service before the check.
        box.run(500);
        assertFalse(SystemUtils.isServiceRunning(RuntimeEnvironment.getApplication(), TimerService.class.getName()));
    }
}
