/*
 * A local HttpServer answers 200 for one exact escaped path and query and 404 for anything else,
 * to show how NetworkUtils2.isUrlUnreachable sends an address.
 */
package com.vallalor.lib.util;

import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class NetworkUtils2Test {

    @Test
    public void aStreamAddressWithAQueryOrEscapesIsCheckedAsGiven() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean known = "/live/City%20News.m3u8?token=1".equals(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(known ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/live/";
            // false: the address answers
            assertFalse(NetworkUtils2.isUrlUnreachable(base + "City%20News.m3u8?token=1"));
            // The form with a raw space must also count as reachable, though only the %20 form
            // gets a 200.
            assertFalse(NetworkUtils2.isUrlUnreachable(base + "City News.m3u8?token=1"));
        } finally {
            server.stop(0);
        }
    }
}
