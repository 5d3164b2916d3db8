/*
 * Starts an HTTPS MockWebServer with a PKCS12 key pair, points a RetrofitClient at it and makes
 * one getSystemTime call. It then checks the request path and each header the client's interceptor
 * adds, including the MAC address set on AppCache first.
 */
package com.vallalor.common.http;

import static org.junit.Assert.assertEquals;

import com.vallalor.common.api.ApiService;
import com.vallalor.lib.cache.AppCache;

import java.io.FileInputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    @Test
    public void requestCarriesTheHeadersTheInterceptorSets() throws Exception {
        // Set first, since the mac header is expected to carry this value.
        AppCache.setMacAddress("00:11:22:33:44:55");
        // the server stand-in's key pair, whose certificate the app ships as asset tmp/iptv
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/server/server.p12"), "standin".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Server side only: the key managers present the certificate, and null trust managers and
        // random source take the defaults.
        tls.init(keys.getKeyManagers(), null, null);
        MockWebServer server = new MockWebServer();
        server.useHttps(tls.getSocketFactory(), false);
        // A minimal envelope body so that the call completes.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":1}"));
        server.start();
        try {
            new RetrofitClient("127.0.0.1:" + server.getPort()).createService(ApiService.class)
                    .getSystemTime().blockingFirst();
            RecordedRequest request = server.takeRequest();
            assertEquals("/wsxt/device/v1/system/time", request.getPath());
            assertEquals("00:11:22:33:44:55", request.getHeader("mac"));
            assertEquals("no-cache", request.getHeader("Cache-Control"));
            assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));
            assertEquals("*/*", request.getHeader("Accept"));
            assertEquals("en", request.getHeader("language"));
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.shutdown();
        }
    }
}
