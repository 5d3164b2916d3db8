/*
 * Probes the current server with a system-time request. After two failures one second apart, it
 * advances to the next cached server and posts event 1000015. Checks run only when
 * AppCache.multiServer is set. The static isChecking flag keeps a new check from starting while
 * one is in progress, and each callback outcome clears it. A successful reply stores the server
 * time in SessionState, where DateUtil reads "today".
 */
package com.vallalor.common.media;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.api.DataNullCodeSuccessException;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.NetworkUtils2;

import java.util.List;

/**
 * 连接检测
 */
public class ConnectionCheckThread extends Thread {
    /**
     * Read when the instance is created, so each new thread probes the address current at that
     * moment.
     */
    private String serverAddress = AppSettings.getServerIp();
    private static ConnectionCheckThread instance = null;
    public static boolean isChecking = false;

    private ConnectionCheckThread() {

    }

    /**
     * A Thread can start only once, so each check gets a fresh instance.
     */
    public static void startChecking() {
        if (AppCache.multiServer && !isChecking) {
            instance = new ConnectionCheckThread();
            instance.startIfNetworkAvailable();
        }
    }

    private static void applyServerTime(ResultCallback callback, Long serverTimeMillis) {
        SessionState.getInstance().setServerTimeMillis(serverTimeMillis);
        callback.onResult(true);
    }

    private static void handleFailure(ResultCallback callback, Throwable throwable) {
        // DataNullCodeSuccessException and ApiException code 4000 still prove that the server
        // answered, so both count as success.
        if (throwable instanceof DataNullCodeSuccessException
                || (throwable instanceof ApiException && ((ApiException) throwable).code == 4000)) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    private void checkServer(String serverAddress, ResultCallback callback) {
        RetrofitClient client = new RetrofitClient(serverAddress);
        client.createService(ApiService.class)
                .getSystemTime()
                .compose(ApiResponseTransformer.restResponseTransformer())
                .subscribe(serverTimeMillis -> applyServerTime(callback, serverTimeMillis),
                        throwable -> handleFailure(callback, throwable));

    }

    private void switchToNextServer() {
        List<String> servers = AppCache.getServerIpList();
        int index = AppCache.getCurrentServerIndex();
        // Wraps around: with 3 servers, index 2 becomes 0.
        index = index + 1;
        if (index >= servers.size()) {
            index = 0;
        }

        AppCache.setCurrentServerIndex(index);
        RetrofitClient.reset();
    }

    public void startIfNetworkAvailable() {
        if (!isChecking) {
            // Without a network, posts event 1000017 and does not start; isChecking is left
            // unchanged.
            if (NetworkUtils2.isNetworkAvailable(AppSettings.context)) {
                this.start();
            } else {
                EventBus.getInstance().post(new Object[]{1000017});
            }
        }
    }

    @Override
    public void run() {
        try {
            if (!isChecking) {
                isChecking = true;
                checkServer(serverAddress, new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            isChecking = false;
                        } else {
                            try {
                                // Second attempt after one second against the same address.
                                Thread.sleep(1000);
                                checkServer(serverAddress, new ResultCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        if (!success) {
                                            // Reached only when both attempts fail.
                                            switchToNextServer();
                                            instance = null;
                                            EventBus.getInstance().post(new Object[]{1000015});
                                        }

                                        isChecking = false;
                                    }
                                });
                            } catch (InterruptedException e) {
                                isChecking = false;
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
            isChecking = false;
        }
    }

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }
}
