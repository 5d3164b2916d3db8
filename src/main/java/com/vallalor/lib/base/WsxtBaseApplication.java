/*
 * Application base built on MultiDexApplication. It sets AppCache.context and, unless a dex reload
 * is still pending on a pre-Lollipop device, checks the package's content-provider query,
 * registers the crash handler, starts WsxtMqttService and initializes AudioController when needed.
 * Memory callbacks reach Glide under the same guard. EventBus handlers call the subclass's
 * resetApi or showNetWorkDisconnectToast, and some of them post a follow-up tag.
 */
package com.vallalor.lib.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;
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

public abstract class WsxtBaseApplication extends MultiDexApplication {
    protected abstract void showNetWorkDisconnectToast();
    protected abstract void resetApi();

    private void initErrorHandler() {
        CrashHandler.getInstance().register();
    }

    /**
     * True on pre-Lollipop devices while the stored dex digest still differs from the APK's
     * digest. That includes the ':first' process before it saves and a main process whose wait
     * timed out. Callers then skip their work.
     */
    protected boolean needsMultiDexInstall() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && needsDexReload(AppCache.context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before needsMultiDexInstall, which reads AppCache.context.
        AppCache.context = getApplicationContext();

        if (needsMultiDexInstall()) {
            return;
        }

        // A null provider list calls SysCheck.handleCheckFailure and skips the rest, so the crash
        // handler, MQTT service and audio setup are not started.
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
        if (needsMultiDexInstall()) {
            return;
        }
        GlideUtils.getGlide(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (needsMultiDexInstall()) {
            return;
        }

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
        // resetApi completes before the follow-up tag is posted. receivedNeedSwitchNextServer
        // keeps the same order.
        resetApi();
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000019)});
    }

    @Sub(tag = 1000015)
    public void receivedNeedSwitchNextServer() {
        resetApi();
        EventBus.getInstance().post(new Object[]{Integer.valueOf(1000016)});
    }

    public void exitApp() {
        // All five tags are posted before this object is unregistered and before the activities in
        // ActivityStack are finished.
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
