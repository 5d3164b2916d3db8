/*
 * Application subclass that builds the Dagger component at startup and registers itself on the
 * event bus, whose tagged messages then drive the app's navigation. Each @Sub method answers one
 * tag: force-insert playback, session expiry, live and VOD entry, page back, and system notices.
 * Most handlers read the activity stack's top page to decide whether to open MainTabActivity,
 * forward the message to that page, or do nothing. The two force-insert handlers share the pending
 * list stored in AppSettings. The public static isStartThirdVod flag changes which branch several
 * handlers take.
 */
package com.vallalor.community;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.vallalor.common.activity.ForceInsertActivity;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.channel.activity.ChannelActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.media.AppLauncher;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.presenter.LoginPresenter;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.di.ApiModule;
import com.vallalor.community.module.base.activity.LoginActivity;
import com.vallalor.community.module.base.activity.MainTabActivity;
import com.vallalor.community.module.base.activity.SplashActivity;
import com.vallalor.lib.base.WsxtBaseNoMultiApplication;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.mqtt.entity.SystemNotice;
import com.vallalor.lib.util.ActivityStack;

import java.util.ArrayList;
import java.util.Collections;

@SubHost
public class CommunityApplication extends WsxtBaseNoMultiApplication{
    /**
     * False until assigned; when true, live and live-set requests skip the top-page checks, page
     * back always opens MainTabActivity, and VOD entry is ignored.
     */
    public static boolean isStartThirdVod = false;

    /**
     * Assigned by resetApi, which onCreate calls, so it is null before onCreate runs.
     */
    private AppComponent mComponent;

    public AppComponent getAppComponent() {
        return mComponent;
    }

    /**
     * The cast only works when this class, or a subclass, is the running Application; otherwise it
     * throws ClassCastException.
     */
    public static CommunityApplication get(Context context) {
        return (CommunityApplication) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resetApi();
        EventBus.getInstance().registerHost(this, true);
    }

    /**
     * Covers the ChannelActivity of both decoders, so live requests leave an already open channel
     * page alone.
     */
    private boolean isChannelOnTop() {
        return ActivityStack.isTopActivity(ChannelActivity.class)
                || ActivityStack.isTopActivity(com.vallalor.sd.activity.ChannelActivity.class);
    }

    /**
     * True only when the top page is none of main, login, server host, splash or either
     * force-insert page; live and VOD routing use it so those pages are not interrupted.
     */
    private boolean checkPass() {
        return !ActivityStack.isTopActivity(MainTabActivity.class)
                && !ActivityStack.isTopActivity(LoginActivity.class)
                && !ActivityStack.isTopActivity(ServerHostActivity.class)
                && !ActivityStack.isTopActivity(SplashActivity.class)
                && !ActivityStack.isTopActivity(ForceInsertActivity.class)
                && !ActivityStack.isTopActivity(com.vallalor.sd.activity.ForceInsertActivity.class);
    }

    @Sub(tag = 1000002)
    public void gotoLogin() {
        LoginActivity.startNewTask(this);
    }

    /**
     * 强插到前台
     */
    @Sub(tag = 3000015)
    public void gotoForceInsert(ArrayList<ForceInsert> forceInsertList) {
        // DecoderMode.SD.equals gives false for a null mode, so a missing mode falls through to
        // the common ForceInsertActivity.
        if (DecoderMode.SD.equals(AppSettings.getDecoderMode())) {
            com.vallalor.sd.activity.ForceInsertActivity.start(this, forceInsertList);
        } else {
            ForceInsertActivity.start(this, forceInsertList);
        }
    }

    /**
     * 强插到前台
     */
    @Sub(tag = 2003000)
    public void gotoForceInsert(ForceInsert forceInsert) {
        if (forceInsert != null) {
            long currentTime = SessionState.getInstance().getServerTimeMillis();
            // Time left on the server clock; an insert that ends within 2000 ms is dropped. For
            // example, end 10,000 and now 8,500 leave 1,500, so nothing is shown.
            long deltaReal = forceInsert.endTime - currentTime;
            if (deltaReal > 2000) {
                // When the app is in the background, it is brought to the front first so the
                // insert page appears over other apps.
                if (!ActivityStack.isAppForeground(this)) {
                    ActivityStack.killBackgroundProcesses(this);
                    ActivityStack.bringToFront(this);
                }
                ArrayList<ForceInsert> forceInsertList = AppSettings.getForceInsertList();
                if (forceInsertList == null) {
                    forceInsertList = new ArrayList<ForceInsert>();
                }
                // The single insert now playing is cleared from settings and merged into the list
                // only if the current time is still strictly inside its start and end times.
                ForceInsert currentForceInsert = AppSettings.getForceInsert();
                if (currentForceInsert != null) {
                    AppSettings.setForceInsert(null);
                    if (currentTime > currentForceInsert.startTime && currentTime < currentForceInsert.endTime) {
                        forceInsertList.add(currentForceInsert);
                    }
                }
                boolean isCurrentInList = false;
                for (ForceInsert fi : forceInsertList) {
                    if (forceInsert.taskId == fi.taskId) {
                        isCurrentInList = true;
                        break;
                    }
                }
                // An insert already in the list stops here if no page is on top or the common
                // ForceInsertActivity already shows; otherwise the unchanged list is shown again.
                if (isCurrentInList) {
                    Activity activity = ActivityStack.getTopActivity(this);
                    if (activity == null || activity instanceof ForceInsertActivity) {
                        return;
                    }
                } else {
                    // One entry is kept per priority: an entry with the same priority is replaced,
                    // and the break right after remove keeps the loop from iterating a changed
                    // list.
                    for (ForceInsert fi : forceInsertList) {
                        if (fi.priority == forceInsert.priority) {
                            forceInsertList.remove(fi);
                            break;
                        }
                    }
                    forceInsertList.add(forceInsert);
                    // Orders by ForceInsert's own compareTo before the list reaches the activity;
                    // the list is not written back to AppSettings here.
                    Collections.sort(forceInsertList);
                }
                gotoForceInsert(forceInsertList);
            }
        }
    }

    /**
     * 停止强插
     */
    @Sub(tag = 2003001)
    public void stopForceInsert(ForceInsert forceInsert) {
        if (forceInsert != null) {
            Activity activity = ActivityStack.getTopActivity(this);
            // The stored list is edited only while a non-force-insert page is on top; when either
            // force-insert page is on top, this handler does nothing.
            if (activity != null && !(activity instanceof ForceInsertActivity)
                    && !(activity instanceof com.vallalor.sd.activity.ForceInsertActivity)) {
                ArrayList<ForceInsert> forceInsertList = AppSettings.getForceInsertList();
                if (forceInsertList != null) {
                    for (ForceInsert fi : forceInsertList) {
                        // Only the first entry with a matching taskId is removed, and the
                        // shortened list is saved back.
                        if (forceInsert.taskId == fi.taskId) {
                            forceInsertList.remove(fi);
                            break;
                        }
                    }
                    AppSettings.setForceInsertList(forceInsertList);
                }
            }
        }
    }

    //初始化dagger2依赖注入
    @Override
    protected void resetApi() {
        // AppModule must be set or build throws; ApiModule would default to a new instance if
        // omitted.
        mComponent = DaggerAppComponent.builder()
                .setApiModule(new ApiModule())
                .setAppModule(new AppModule(this))
                .build();
    }

    //sessionId过期，自动登录
    @Sub(tag = 1000001)
    public void onSessionExpired() {
        new LoginPresenter().autoLogin();
    }

    @Override
    protected void showNetWorkDisconnectToast() {
    }

    @Sub(tag = 2004006)
    public void receiveGotoLive() {
        // && binds tighter than ||, so this reads isStartThirdVod || (checkPass() &&
        // !isChannelOnTop()).
        if (isStartThirdVod || checkPass() && !isChannelOnTop())
            MainTabActivity.startForLive(this);
    }

    @Sub(tag = 2004023)
    public void receivedPageBack() {
        if (isStartThirdVod)
            MainTabActivity.start(this);
        else {
            Activity activity = ActivityStack.getTopActivity(this);
            // Any other top page is cast to WsxtBaseActivity and told to exit; only the common
            // ForceInsertActivity is exempt, not the sd one.
            if (activity != null && !(activity instanceof MainTabActivity)
                    && !(activity instanceof SplashActivity)
                    && !(activity instanceof ForceInsertActivity)) {
                ((WsxtBaseActivity) activity).exitPage();
            }
        }
    }

    @Sub(tag = 2004020)
    public void receivedVodForceStop() {
        ActivityStack.bringToFront(this);
        MainTabActivity.start(this);
    }

    @Sub(tag = 2000007)
    public void receivedMqttConnectionSuccess() {
        // new Handler() binds to the calling thread's Looper; after 1500 ms the top page, if a
        // WsxtBaseActivity, is asked to check pending force inserts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityStack.getTopActivity(AppCache.context);
                if (activity != null && activity instanceof WsxtBaseActivity) {
                    ((WsxtBaseActivity) activity).checkForceInsert();
                }
            }
        }, 1500);
    }

    @Sub(tag = 2001000)
    public void receivedSystemNotice(SystemNotice systemNotice) {
        // A notice is dropped when the top page is missing or not a WsxtBaseActivity.
        Activity activity = ActivityStack.getTopActivity(this);
        if (activity != null && activity instanceof WsxtBaseActivity) {
            ((WsxtBaseActivity) activity).onReceivedSystemNotice(systemNotice);
        }
    }

    /**
     * 弹窗强插: shown over the top page, which closes it at its end time or on its stop (2003011).
     */
    @Sub(tag = 2003010)
    public void showDialogForceInsert(ForceInsert forceInsert) {
        Activity activity = ActivityStack.getTopActivity(this);
        // instanceof is false for null, so an empty stack is covered without a separate check.
        if (activity instanceof WsxtBaseActivity) {
            ((WsxtBaseActivity) activity).showDialogForceInsert(forceInsert, null);
        }
    }

    @Sub(tag = 3000003)
    public void receivedInstallingApp() {
        ToastUtil.showToast(getResources().getString(R.string.upgrade_installing_app_hint));
    }

    @Sub(tag = 2004019)
    public void receivedVodEnter() {
        // A provider string containing "remote" wins over "local"; with neither, or a null
        // provider, nothing opens.
        if (!isStartThirdVod && checkPass()) {
            AppConfig appConfig = AppSettings.getAppConfig();
            if (appConfig.vodProvider != null) {
                if (appConfig.vodProvider.contains("remote"))
                    MainTabActivity.startForVod(this);
                else if (appConfig.vodProvider.contains("local"))
                    MainTabActivity.startForLocalVod(this);
            }
        }
    }

    @Sub(tag = 2004017)
    public void receivedVodEnterSmart(String smartName) {
        AppConfig appConfig = AppSettings.getAppConfig();
        if (appConfig.vodProvider != null && appConfig.vodProvider.contains("remote")) {
            // With the flag false, the name is forwarded as text speech through AppLauncher; with
            // it true, the smart VOD page opens only if checkPass allows.
            if (!isStartThirdVod)
                AppLauncher.sendTextSpeech(this, smartName);
            else if (checkPass())
                MainTabActivity.startForVodSmart(this, smartName);
        }
    }

    @Sub(tag = 2004018)
    public void receivedVodEnterMovie(String movieWord) {
        AppConfig appConfig = AppSettings.getAppConfig();
        if (appConfig.vodProvider != null && appConfig.vodProvider.contains("remote")) {
            // Same routing as the smart handler, but the word is sent as command speech or opens
            // the movie page.
            if (!isStartThirdVod)
                AppLauncher.sendCommandSpeech(this, movieWord);
            else if (checkPass())
                MainTabActivity.startForVodMovie(this, movieWord);
        }
    }

    @Sub(tag = 2004012)
    public void receivedLiveSet(String msg) {
        // Same gate as receiveGotoLive, and the message is passed on for channel selection.
        if (isStartThirdVod || checkPass() && !isChannelOnTop())
            MainTabActivity.startForChannel(this, msg);
    }

    @Sub(tag = 2004013)
    public void receivedLiveSetByName(String msg) {
        if (isStartThirdVod || checkPass() && !isChannelOnTop())
            MainTabActivity.startForChannelName(this, msg);
    }
}
