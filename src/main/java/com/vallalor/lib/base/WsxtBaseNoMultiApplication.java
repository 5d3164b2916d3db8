/*
 * Works like WsxtBaseApplication but without the multidex guards. onCreate sets AppCache.context
 * and stops after SysCheck.handleCheckFailure when the provider query for this package returns
 * null. Otherwise it registers the crash handler, starts WsxtMqttService and initializes
 * AudioController when needed. Memory callbacks always reach Glide. exitApp posts five tags,
 * unregisters from EventBus, finishes all activities and kills the package's background processes.
 */
package com.vallalor.lib.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Process;

import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.WsxtMqttService;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.lib.sys.SysCheck;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.CrashHandler;
import com.vallalor.lib.util.GlideUtils;

import java.util.List;

public abstract class WsxtBaseNoMultiApplication extends Application {
    protected abstract void showNetWorkDisconnectToast();
    protected abstract void resetApi();

    private void initErrorHandler() {
        CrashHandler.getInstance().register();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, since the provider query below takes its package manager and package name
        // from it.
        AppCache.context = getApplicationContext();
        List<ProviderInfo> providers = AppCache.context.getPackageManager().queryContentProviders(AppCache.context.getPackageName(), Process.myUid(), 0);

        if (providers == null) {
            SysCheck.handleCheckFailure();
            return;
        }

        initErrorHandler();

        WsxtMqttService.startService(this);
        if (AudioController.needsInit()) {
            AudioController.init();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded unconditionally, since onCreate here has no deferred-setup path that could
        // leave Glide uninitialized by this class.
        GlideUtils.getGlide(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideUtils.getGlide(this).onTrimMemory(level);
    }

    @Sub(tag = 2000005)
    public void receivedDisconnectAndUnSub() {
        resetApi();
    }

    @Sub(tag = 1000017)
    public void receivedLocalNetworkDisconnect() {
        showNetWorkDisconnectToast();
    }

    @Sub(tag = 1000018)
    public void receivedLoginSuccess() {
        // resetApi returns before tag 1000019 is posted, and receivedNeedSwitchNextServer follows
        // the same order.
        resetApi();
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000019)});
    }

    @Sub(tag = 1000015)
    public void receivedNeedSwitchNextServer() {
        resetApi();
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000016)});
    }

    public void exitApp() {
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000011)});
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000013)});
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000010)});
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000012)});
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000014)});

        EventBus.getInstance().unregister(this);

        ActivityStack.finishAll();

        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        am.killBackgroundProcesses(getPackageName());
    }
}
