/*
 * Starts the management server and a fresh box that is not signed in. Up, down, left, right and
 * centre on the splash screen open ServerHostActivity. Auto search must find the local server
 * without leaving that screen. A second server is then typed into its four address fields, and
 * saving returns to SplashActivity with both hosts stored in AppCache.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallalor.common.R;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.lib.cache.AppCache;

import device.Box;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ServerHostActivityTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void theKeysOnTheSplashOpenTheServersToSearchAddAndSaveThenTheAppStartsOnThem() throws Exception {
        // start returns the port it listens on; 0 is passed here, and the returned port is the one
        // the search toast must name.
        int port = ManagementServer.start(0);
        Box box = new Box().launch();
        Boot.until(box, () -> box.text("launch_time_view") != null);
        box.key("DPAD_UP").key("DPAD_DOWN").key("DPAD_LEFT").key("DPAD_RIGHT").key("DPAD_CENTER");
        assertTrue(Boot.on(box, ServerHostActivity.class));
        Activity screen = box.top();
        box.tap("btn_auto_search");
        Boot.until(box, () -> ("Server found: 127.0.0.1:" + port).equals(box.lastToast()));
        // assertSame proves the search left the same ServerHostActivity instance on top instead of
        // opening a new one.
        assertSame(screen, box.top());

        box.tap("btn_add_a_server");
        ((ViewGroup) box.find("llt_ip_content")).getChildAt(1).findViewById(R.id.edt_item_ip_address_1).requestFocus();
        // Each address part is typed into its own field, with DPAD_RIGHT moving on to the next.
        box.type("10").key("DPAD_RIGHT").type("0").key("DPAD_RIGHT").type("0").key("DPAD_RIGHT").type("2");
        box.tap("commitBtn").tap("OK");
        Boot.until(box, () -> Boot.on(box, SplashActivity.class));
        assertEquals("127.0.0.1:443,10.0.0.2:443", AppCache.getServerHost());
    }
}
