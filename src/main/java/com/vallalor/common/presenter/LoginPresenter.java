/*
 * Logs the device in against the server, either from a stored account through autoLogin or
 * interactively through login and doLogin, and loads the organization list shown before login.
 * Both login paths build the same LoginBody from the account, product type, device serial, version
 * name and optional organization id. On success they store the LoginInfo, post event 1000018, give
 * an MqttConnectionCache to the MQTT service and start a background settings sync. autoLogin uses
 * the static SessionState.initialized flag as an in-flight guard, which completeLogin and
 * onLoginError clear again.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.entity.request.LoginBody;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.service.TimerService;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.Const;
import com.vallalor.lib.mqtt.WsxtMqttService;
import com.vallalor.lib.mqtt.entity.MqttConnectionCache;
import com.vallalor.lib.util.CrashHandler;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;

public class LoginPresenter extends BasePresenter {

    /**
     * Errors that are not ApiException give an empty message, so the view always gets loadFail
     * after its loader is hidden.
     */
    private static void showLoadError(LoadingView<ArrayList<Organization>> view, Throwable error) {
        view.hideLoading();
        view.loadFail(error instanceof ApiException ? ((ApiException)error).errorMessage : "");
    }

    private static void handleOrganizationList(LoadingView<ArrayList<Organization>> view, ArrayList<Organization> organizations) {
        view.hideLoading();
        // A null or empty list counts as a failure with an empty message, so loadSuccess only ever
        // receives at least one organization.
        if (organizations != null && organizations.size() > 0) {
            view.loadSuccess(organizations);
        } else {
            view.loadFail("");
        }
    }

    private static void reportLoginError(LoadCallback<LoginInfo> callback, Throwable error) {
        // Errors that are not ApiException are reported with the fixed text "error" instead of an
        // empty string.
        callback.loadFail(error instanceof ApiException ? ((ApiException)error).errorMessage : "error");
    }

    private void completeLogin(LoginBody body, String account, LoginInfo info) {
        // Clears the guard set by autoLogin so that a later autoLogin call can send a new request.
        SessionState.initialized = false;
        AppSettings.setLoginInfo(info);
        AppCache.setClientAlias(info.alias);
        RetrofitClient.reset();
        // The device serial fills two constructor slots and the account fills another. Unlike
        // finishLogin, this path also persists the cache through AppSettings.
        MqttConnectionCache cache = new MqttConnectionCache(info.mqttAddress, info.mqttPort, body.serial, info.mqttUsername, info.mqttPassword, null, null, account, body.serial);
        AppSettings.saveMqttConnectionCache(cache);
        EventBus.getInstance().post(new Object[]{1000018});
        // If the MQTT service is not running it is started with the cache; otherwise the cache is
        // posted on the bus under code 2000004 and the service is not started again.
        if (!SystemUtils.isServiceRunning(AppCache.context, WsxtMqttService.class.getName())) {
            WsxtMqttService.startService(AppCache.context, cache);
        } else {
            EventBus.getInstance().post(new Object[]{2000004, cache});
        }

        this.startSyncTask();
    }

    /**
     * Only the guard is reset and the error is dropped, so a failed automatic login produces no
     * callback or event.
     */
    private static void onLoginError(Throwable error) {
        SessionState.initialized = false;
    }

    private void finishLogin(boolean rememberAccount, String account, LoadCallback<LoginInfo> callback, LoginBody body, LoginInfo info) {
        // Clears the organization name, account and host values set from arguments before the new
        // login info is stored.
        AppSettings.setOrganizationNameFromArg(null);
        AppSettings.setAccountFromArg(null);
        AppSettings.setHostFromArg(null);
        AppSettings.setLoginInfo(info);
        // rememberAccount decides whether the account is kept for autoLogin, which reads
        // AppCache.getAccount and takes its logged-out branch when that is blank. The MQTT account
        // is set either way.
        if (rememberAccount) {
            AppCache.setAccount(account);
        } else {
            AppCache.setAccount(null);
        }

        AppCache.setMqttAccount(account);
        AppCache.setClientAlias(info.alias);
        EventBus.getInstance().post(new Object[]{1000018});
        // The caller is notified before TimerService and the MQTT service are started.
        callback.loadSuccess(info);
        TimerService.startService(AppCache.context);
        MqttConnectionCache cache = new MqttConnectionCache(info.mqttAddress, info.mqttPort, body.serial, info.mqttUsername, info.mqttPassword, null, null, account, body.serial);
        if (!SystemUtils.isServiceRunning(AppCache.context, WsxtMqttService.class.getName())) {
            WsxtMqttService.startService(AppCache.context, cache);
        } else {
            EventBus.getInstance().post(new Object[]{2000004, cache});
        }

        this.startSyncTask();
    }

    private void startSyncTask() {
        (new Thread(() -> {
            runSyncTask();
        })).start();
    }

    private static void runSyncTask() {
        (new AppPresenter()).loadCacheSettings();
    }

    public void autoLogin() {
        // A blank stored account takes the else branch. It posts codes 1000013, 1000010 and
        // 2000005, stops TimerService, clears the login info and finally posts 1000002.
        String account = AppCache.getAccount();
        if (StringUtils.isNotBlank(account)) {
            // skip while an automatic login request is still pending
            if (!SessionState.initialized) {
                // Set before the request is sent and cleared in completeLogin or onLoginError; a
                // second call made while it is true does nothing.
                SessionState.initialized = true;
                Organization organization = AppSettings.getOrganization();
                LoginBody body = new LoginBody(account, Const.ProductType.getProductType(), SystemUtils.getDeviceSerial(), SystemUtils.getVersionName(), Const.OS.android.name(), organization == null ? null : organization.id, null);
                this.apiService.login(body).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe(info -> {
                    this.completeLogin(body, account, info);
                }, (error) -> {
                    onLoginError(error);
                });
            }
        } else {
            EventBus.getInstance().post(new Object[]{1000013});
            EventBus.getInstance().post(new Object[]{1000010});
            EventBus.getInstance().post(new Object[]{2000005});
            TimerService.stopService(AppCache.context);
            AppSettings.setLoginInfo(null);
            EventBus.getInstance().post(new Object[]{1000002});
        }

    }

    public void loadOrganizations(LoadingView<ArrayList<Organization>> view) {
        view.showLoading();
        this.apiService.getOrganizations().compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((organizations) -> {
            handleOrganizationList(view, organizations);
        }, (error) -> {
            showLoadError(view, error);
        });
    }

    /**
     * Always remembers the account, so a later autoLogin can reuse it.
     */
    public void login(String account, Organization organization, LoadCallback<LoginInfo> callback) {
        this.doLogin(true, account, organization, callback);
    }

    public void doLogin(boolean rememberAccount, String account, Organization organization, LoadCallback<LoginInfo> callback) {
        // A null organization sends a null organization id.
        LoginBody body = new LoginBody(account, Const.ProductType.getProductType(), SystemUtils.getDeviceSerial(), SystemUtils.getVersionName(), Const.OS.android.name(), organization == null ? null : organization.id, null);
        CrashHandler.deviceSerial = SystemUtils.getDeviceSerial();
        // The organization is stored before the request, so it stays set even when the login
        // fails; autoLogin reads it back through AppSettings.getOrganization.
        AppSettings.setOrganization(organization);
        this.apiService.login(body).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((info) -> {
            this.finishLogin(rememberAccount, account, callback, body, info);
        }, (error) -> {
            reportLoginError(callback, error);
        });
    }
}
