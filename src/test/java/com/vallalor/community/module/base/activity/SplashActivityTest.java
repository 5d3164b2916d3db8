/*
 * Launches a fresh box against a management server started here and checks the splash screen's
 * advert, the server address cached for the app and the hand-over to the login screen. The login
 * screen must show that host and the server's organization.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.vallalor.lib.cache.AppCache;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void freshBoxFindsTheServerShowsTheAdvertThenLogin() throws Exception {
        // The port returned by start is the one the cached server host must end with, so the check
        // holds whatever port the server takes.
        int port = ManagementServer.start(0);
        Box box = new Box().launch();
        Boot.until(box, () -> box.text("launch_time_view") != null);
        assertNotNull(box.find("launch_image_view"));
        assertEquals("127.0.0.1:" + port, AppCache.getServerHost());
        Boot.until(box, () -> Boot.on(box, LoginActivity.class));
        assertEquals("127.0.0.1", box.text("tv_login_server_host"));
        assertEquals("Lakeside Hotel", ((android.widget.Spinner) box.find("spin_organization")).getSelectedItem().toString());
    }
}
