/*
 * Runs login against a local ManagementServer. The test logs in and logs out on the server, then
 * expects the next profile request to fail with code 4000 and a fresh login to replace the saved
 * session key. A later profile request must then succeed. The server is stopped after each test.
 */
package com.vallalor.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.cache.AppCache;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {

    @After
    public void stopServer() {
        ManagementServer.stop();
    }

    @Test
    public void aRequestAfterLogoutGets4000AndTheSavedAccountLogsInAgain() throws Exception {
        // Port 0 lets the server pick a free port, which start returns.
        AppCache.setServerIp("127.0.0.1:" + ManagementServer.start(0));
        Organization lakeside = new Organization();
        lakeside.id = 1;
        // The callbacks are empty; the test waits on the saved login info instead.
        new LoginPresenter().doLogin(true, "room101", lakeside, new LoadCallback<LoginInfo>() {
            @Override
            public void loadSuccess(LoginInfo info) {
            }

            @Override
            public void loadFail(String reason) {
            }
        });
        until(() -> AppSettings.getLoginInfo() != null);
        String firstKey = AppSettings.getLoginInfo().sessionKey;

        ApiService api = RetrofitClient.getInstance().createService(ApiService.class);
        // Errors are swallowed; only the logout on the server matters here.
        api.logout().blockingSubscribe(response -> { }, error -> { });
        AtomicInteger code = new AtomicInteger();
        api.getAccountProfile().compose(ApiResponseTransformer.restResponseTransformer())
                .subscribe(profile -> { }, error -> code.set(((ApiException) error).code));
        // Both must hold: the 4000 failure, and a session key other than the first, which shows a
        // login ran again.
        until(() -> code.get() == 4000 && !firstKey.equals(AppSettings.getLoginInfo().sessionKey));

        assertEquals(4000, code.get());
        assertNotEquals(firstKey, AppSettings.getLoginInfo().sessionKey);
        assertNotNull(RetrofitClient.getInstance().createService(ApiService.class).getAccountProfile()
                .compose(ApiResponseTransformer.restResponseTransformer()).blockingFirst());
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 checks 50 ms apart, about five seconds, idling the main looper each time so
        // posted work runs; it returns without failing and leaves the asserts to report.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
