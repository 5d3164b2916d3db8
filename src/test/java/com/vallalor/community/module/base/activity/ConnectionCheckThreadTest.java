/*
 * End-to-end test of server selection on start. The hosts property lists a port with nothing
 * listening first and the running server second. Once the login screen is reached, the app's
 * chosen server must be the second entry, at zero-based index 1.
 */
package com.vallalor.community.module.base.activity;

import static org.junit.Assert.assertEquals;

import com.vallalor.lib.cache.AppCache;

import device.Box;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckThreadTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
        // The hosts property is cleared so later tests start with the default server list.
        System.clearProperty("server.hosts");
    }

    @Test
    public void aServerThatDoesNotAnswerIsLeftForTheNextOne() throws Exception {
        // freePort has already closed its socket, so nothing listens on this port.
        int silent = freePort();
        int port = freePort();
        System.setProperty("server.hosts", "127.0.0.1:" + silent + ",127.0.0.1:" + port);
        // Only the second listed port gets a server.
        ManagementServer.start(port);
        Box box = new Box().launch();
        Boot.until(box, () -> Boot.on(box, LoginActivity.class));
        assertEquals("127.0.0.1:" + port, AppCache.getServerIp());
        assertEquals(1, AppCache.getCurrentServerIndex());
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port; try-with-resources closes the socket,
        // which frees the port again for the caller.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
