/*
 * Runs the startup screen: it settles which server to use, may show one advert with a countdown,
 * and then either logs in automatically or hands over to the login screen that subclasses supply.
 * Startup runs onCreate → checkPermission → waitStart → gotoHostSettingOrInit → initData →
 * checkServer, and network failures loop back through whenNetworkIsNotReady and delayInit on a
 * two-second Handler retry. Handler messages tagged whatTimeChecker drive the advert countdown,
 * each carrying the next second in arg1, and lastSecond keeps the remaining time so onPause and
 * onResume can stop and resume it. The flow ends in autoLoginSuccess, which starts background
 * services and posts MQTT settings over the EventBus, or it moves to the login or host setting
 * screen through gotoLogin or gotoHostSetting, each followed by holdRootReplaceFinish. A hidden
 * Up, Down, Left, Right, OK key sequence or a triple tap opens the server host screen.
 */
package com.vallalor.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vallalor.common.R;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.ApiService;
import com.vallalor.common.api.DataNullCodeSuccessException;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.TransportEntity;
import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.Advert;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.http.RetrofitClient;
import com.vallalor.common.media.MulticastSenderThread;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.presenter.AdvertPresenter;
import com.vallalor.common.presenter.AppPresenter;
import com.vallalor.common.presenter.LoginPresenter;
import com.vallalor.common.service.TimerService;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.mqtt.WsxtMqttService;
import com.vallalor.lib.mqtt.entity.MqttConnectionCache;
import com.vallalor.lib.util.CrashHandler;
import com.vallalor.lib.util.FileUtils;
import com.vallalor.lib.util.GlideUtils;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.NetworkUtils2;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply checkHome, preload, gotoLogin and autoLoginNext; checkHome may finish the
 * activity, and onCreate checks for that right after calling it.
 */
public abstract class LauncherActivity extends WsxtBaseActivity {
    /**
     * Window in milliseconds: each step of the key sequence must come within it of the previous
     * accepted step, and all three taps must land within it of the first tap.
     */
    private static final int PRESS_REACTION_TIME = 1000;
    private static final int REQUEST_CODE_PERMISSION = 16;
    /**
     * Both storage permissions are requested together, but checkPermission looks only at the first
     * entry to decide whether to ask.
     */
    private String[] mPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
    };
    ImageView ivAdvert;
    private AdvertPresenter advertPresenter;
    private LoginPresenter loginPresenter;
    private boolean paused;
    /**
     * Integer.MIN_VALUE means no countdown has started; otherwise it holds the second currently
     * shown, which onResume uses to resume or finish the countdown.
     */
    private int lastSecond = Integer.MIN_VALUE;
    /**
     * The three launch arguments are null until onCreate reads them from the intent;
     * gotoHostSettingOrInit later overwrites them with the values stored in AppSettings.
     */
    private String hostFromArg;
    private String accountFromArg;
    private String organizationNameFromArg;
    VideoView vvAdvert;
    TextView tvPressOkToSkip;
    /**
     * What code of the countdown messages; arg1 of each message carries the next second to show.
     */
    private int whatTimeChecker = 1000;
    TextView tvCountDown;
    /**
     * Set from the "reStartSelf" extra; when it is true, onCreate skips both the task-root check
     * and checkHome.
     */
    private boolean isReStartSelf = false;
    /**
     * Shared retry counter: gotoHostSettingOrInit allows one offline retry while it is below 1,
     * and delayInit bumps it on each retry to decide when to toast; onDestroy resets it.
     */
    private int networkCheckTimes = 0;
    /**
     * Counts refreshTime calls over the activity's life; from the fourth call on, the skip hint is
     * shown.
     */
    private int adShowTimes = 0;
    /**
     * Set by ignoreAdvert(); checkServer then calls countDownComplete directly instead of loading
     * adverts.
     */
    private boolean ignoreAdvert = false;
    TextView tvConfigHint;

    /**
     * Countdown tick: at zero or below it shows 0 and finishes, otherwise refreshTime shows the
     * second and schedules the next tick. Returning false lets the Handler's own handleMessage run
     * too.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == whatTimeChecker) {
            if (msg.arg1 <= 0) {
                tvCountDown.setVisibility(View.VISIBLE);
                tvCountDown.setText("0");
                countDownComplete();
            } else {
                refreshTime(msg.arg1);
            }
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A self-restart skips this block; otherwise a launch into an existing task finishes at
        // once, and if checkHome finished the activity, setup must stop here.
        if (!isReStartSelf) {
            if (!isTaskRoot()) {
                finish();
                return;
            }
            checkHome();
            if (isFinishing()) {
                return;
            }
        }
        // Each extra is copied to AppSettings only when present, so a launch without extras keeps
        // the values stored earlier.
        if (accountFromArg == null) {
            accountFromArg = getIntent().getStringExtra("account");
            if (accountFromArg != null) {
                AppSettings.setAccountFromArg(accountFromArg);
            }
        }
        if (hostFromArg == null) {
            hostFromArg = getIntent().getStringExtra("host");
            if (hostFromArg != null) {
                AppSettings.setHostFromArg(hostFromArg);
            }
        }
        if (organizationNameFromArg == null) {
            organizationNameFromArg = getIntent().getStringExtra("organization");
            if (organizationNameFromArg != null) {
                AppSettings.setOrganizationNameFromArg(organizationNameFromArg);
            }
        }
        // Registered before the permission flow starts, so the @Sub methods below receive host
        // search and server switch events from here on; holdRootReplaceFinish and onDestroy
        // unregister it.
        EventBus.getInstance().registerHost(this, true);
        setContentView(R.layout.activity_splash);
        // Cached API responses older than the configured expiry are dropped before
        // whenNetworkIsNotReady can rely on hasApiCache.
        ApiCache.deleteByExpiredTime(AppCache.getApiCacheExpiredTime());
        disableGlobalNotice();
        initView();
        // Below API 23, or with storage access already granted, this goes straight on to
        // waitStart.
        checkPermission();
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, the answer arrives later in
            // onRequestPermissionsResult rather than here.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), mPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            } else {
                waitStart();
            }
        } else {
            waitStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        networkCheckTimes = 0;
        // releasePlayer only acts when the video is playing.
        releasePlayer();
    }

    @Override
    protected void getIntentData(Intent data) {
        super.getIntentData(data);
        isReStartSelf = data.getBooleanExtra("reStartSelf", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Besides resuming state in onResume, this flag makes onReceivedSearchHost ignore events
        // and keeps delayInit from toasting.
        paused = true;
        if (vvAdvert != null && vvAdvert.getVisibility() == View.VISIBLE &&
                vvAdvert.isPlaying()) {
            vvAdvert.pause();
        }
        // Only the pending tick is removed; lastSecond keeps the remaining time for onResume.
        handler.removeMessages(whatTimeChecker);
        ToastUtil.cancelToast();
    }


    /**
     * The video view is stopped and dropped only while it is playing; a paused or not yet prepared
     * view is kept.
     */
    protected void releasePlayer() {
        if (vvAdvert != null && vvAdvert.isPlaying()) {
            vvAdvert.stopPlayback();
            vvAdvert = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any partial key sequence is thrown away when the screen returns.
        resetKey();
        if (paused) {
            paused = false;
            if (vvAdvert != null && vvAdvert.getVisibility() == View.VISIBLE) {
                vvAdvert.start();
            }
            // Only a countdown that has started is resumed. At 0 or less it completes at once;
            // otherwise the same second is shown again with a fresh tick, e.g. paused at 3, it
            // resumes showing 3. Removing the pending tick first keeps two ticks from running at
            // once.
            if (lastSecond != Integer.MIN_VALUE) {
                if (lastSecond <= 0) {
                    countDownComplete();
                } else {
                    handler.removeMessages(whatTimeChecker);
                    refreshTime(lastSecond);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppCache.foreground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the countdown ticks and the delayed network retries, so a stopped activity stops
        // advancing; onResume restarts only the countdown, not the retries.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppCache.foreground = false;
    }

    private void initView() {
        vvAdvert = findViewById(R.id.launch_video_view);
        ivAdvert = findViewById(R.id.launch_image_view);
        tvCountDown = findViewById(R.id.launch_time_view);
        tvPressOkToSkip = findViewById(R.id.tv_press_ok_to_skip);
        tvConfigHint = findViewById(R.id.tv_config_hint);
        // The configured default background, prefixed with the base URL, sits behind any advert;
        // without one the image view is hidden.
        AppConfig config = AppSettings.getAppConfig();
        if (config != null && StringUtils.isNotBlank(config.defaultBackground)) {
            ivAdvert.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, AppSettings.prependBaseUrl(config.defaultBackground), ivAdvert);
        } else {
            ivAdvert.setVisibility(View.GONE);
        }
    }

    /**
     * Both a failed advert request and a list with nothing playable fall back to
     * checkAndAutoLogin.
     */
    private LoadCallback<List<Advert>> advertView = new LoadCallback<List<Advert>>() {


        @Override
        public void loadSuccess(List<Advert> object) {
            onAdvertListLoaded(object);
        }

        @Override
        public void loadFail(String msg) {
            checkAndAutoLogin();
        }

        public void onAdvertListLoaded(List<Advert> advertList) {
            // Only the first advert counts, and it must be a video or an image with a positive
            // duration; anything else goes straight on to the login checks.
            if (advertList != null && advertList.size() > 0) {
                Advert targetAdvert = advertList.get(0);
                if (targetAdvert != null && targetAdvert.mediaType != null &&
                        targetAdvert.duration > 0 &&
                        (targetAdvert.mediaType.equals(BaseMediaType.video)
                                || targetAdvert.mediaType.equals(BaseMediaType.img))) {
                    // 存在可播放的内容
                    switch (targetAdvert.mediaType) {
                        case video:
                            vvAdvert.setVisibility(View.VISIBLE);
                            vvAdvert.setOnErrorListener((mp, what, extra) -> onAdvertError(mp, what, extra));
                            // lastSecond is set now, but the countdown only starts once the video
                            // is prepared, in onAdvertPrepared.
                            lastSecond = targetAdvert.duration;
                            vvAdvert.setOnPreparedListener(mp -> onAdvertPrepared(mp));
                            vvAdvert.setVideoURI(Uri.parse(getRealResourcePath((targetAdvert.content))));
                            break;
                        case img:
                            // An image starts counting down at once, without waiting for the image
                            // to finish loading.
                            ivAdvert.setVisibility(View.VISIBLE);
                            vvAdvert.setVisibility(View.GONE);
                            ImageLoader.loadWithPlaceholder(LauncherActivity.this,
                                    getRealResourcePath(targetAdvert.content),
                                    ivAdvert, 0);
                            refreshTime(targetAdvert.duration);
                            break;
                        default:
                            break;
                    }
                    return;
                }
            }
            checkAndAutoLogin();
        }

        // A playback error skips the rest of the advert, and returning true tells MediaPlayer the
        // error has been handled.
        private boolean onAdvertError(MediaPlayer mp, int what, int extra) {
            countDownComplete();
            return true;
        }

        private void onAdvertPrepared(MediaPlayer mp) {
            // The background image is hidden only once the video is ready to play.
            ivAdvert.setVisibility(View.GONE);
            mp.start();
            refreshTime(lastSecond);
        }
    };

    /**
     * Stored login info leads straight to autoLoginSuccess; without it, a saved account is logged
     * in again through loginView with the stored organization; with neither, the login screen
     * opens.
     */
    public void checkAndAutoLogin() {
        LoginInfo loginInfo = AppSettings.getLoginInfo();
        if (loginInfo != null) {
            autoLoginSuccess();
        } else {
            String savedAccount = AppCache.getAccount();
            if (StringUtils.isNotBlank(savedAccount)) {
                if (loginPresenter == null) {
                    loginPresenter = new LoginPresenter();
                }
                loginPresenter.login(AppCache.getAccount(),
                        AppSettings.getOrganization(), loginView);
            } else {
                gotoLogin();
                holdRootReplaceFinish();
            }
        }
    }

    /**
     * TimerService is always restarted, stopping a running instance first, while the MQTT service
     * is started only if it is not already running.
     */
    protected void autoLoginSuccess() {
        if (SystemUtils.isServiceRunning(this, TimerService.class.getName())) {
            TimerService.stopService(AppCache.context);
        }
        TimerService.startService(AppCache.context);
        LoginInfo loginInfo = AppSettings.getLoginInfo();
        String deviceSerial = SystemUtils.getDeviceSerial();
        CrashHandler.deviceSerial = deviceSerial;
        if (!SystemUtils.isServiceRunning(AppCache.context, WsxtMqttService.class.getName())) {
            WsxtMqttService.startService(AppCache.context);
        }
        // A cached connection takes precedence; otherwise one is built from the login info's MQTT
        // address, port, user name and password plus the device serial, using the saved account
        // or, if that is blank, the MQTT account. loginInfo is read here, so it must be stored
        // whenever no cache exists.
        MqttConnectionCache connectionCache = AppCache.getMqttConnectionCache();
        if (connectionCache == null) {
            if (StringUtils.isNotBlank(loginInfo.mqttAddress) &&
                    StringUtils.isNotBlank(loginInfo.mqttUsername)) {
                String targetUser = AppCache.getAccount();
                if (StringUtils.isBlank(targetUser)) {
                    targetUser = AppCache.getMqttAccount();
                }
                connectionCache = new MqttConnectionCache(loginInfo.mqttAddress,
                        loginInfo.mqttPort, deviceSerial, loginInfo.mqttUsername,
                        loginInfo.mqttPassword, null, null,
                        targetUser, deviceSerial);
            }
        }
        // hand the connection settings to the MQTT service
        if (connectionCache != null) {
            // Nothing is posted when neither a cache nor the MQTT address and user name are
            // available.
            EventBus.getInstance().post(new Object[]{
                    2000004, connectionCache});
        }
        tvConfigHint.setVisibility(View.GONE);
        autoLoginNext();
    }

    /**
     * Calls getSystemTime to probe whether the server is reachable. On success it records the
     * server time, runs preload and the crash upload, then loads an advert or skips to
     * countDownComplete; any error is handled like a missing network. Cache settings load on their
     * own thread and are not awaited.
     */
    private void checkServer() {
        if (advertPresenter == null) {
            advertPresenter = new AdvertPresenter();
        }
        loadApiCacheConfig();
        new AppPresenter().loadAppSettings();
        RetrofitClient.getInstance().createService(ApiService.class)
                .getSystemTime()
                .compose(ApiResponseTransformer.restResponseTransformer())
                .compose(ApiResponseTransformer.observeOnTransformer())
                .subscribe(serverTime -> {
                    tvConfigHint.setVisibility(View.GONE);
                    AppCache.setMacAddress(SystemUtils.getMacAddress());
                    CrashHandler.deviceSerial = SystemUtils.getDeviceSerial();
                    ToastUtil.cancelToast();
                    SessionState.getInstance().setServerTimeMillis(serverTime);
                    preload();
                    commitCrashLogs();
                    if (!ignoreAdvert) {
                        advertPresenter.loadAdvertList(advertView);
                    } else {
                        countDownComplete();
                    }
                }, throwable -> whenNetworkIsNotReady());
    }

    /**
     * Stored crash logs are cleared only once the server accepts them, including the empty-data
     * success case; any other failure keeps them stored.
     */
    private void commitCrashLogs() {
        List crashLogs = AppCache.getCrashLog();
        if (crashLogs != null && crashLogs.size() > 0) {
            RetrofitClient.getInstance().createService(ApiService.class)
                    .reportCrashes(crashLogs)
                    .compose(ApiResponseTransformer.restResponseTransformer())
                    .compose(ApiResponseTransformer.observeOnTransformer())
                    .subscribe(o -> AppCache.clearCrashLog(), throwable -> {
                        if (throwable instanceof DataNullCodeSuccessException) {
                            // data为空，code=0,表示获取成功了
                            AppCache.clearCrashLog();
                        }
                    });
        }

    }

    /**
     * Subclass hook, run after the server answered the time request and before adverts load.
     */
    protected abstract void preload();

    protected void ignoreAdvert() {
        ignoreAdvert = true;
    }

    /**
     * Starting offline is allowed only with stored login info and cached API data; otherwise
     * initData is retried after two seconds.
     */
    private void whenNetworkIsNotReady() {
        if (AppSettings.getLoginInfo() != null && ApiCache.hasApiCache()) {
            autoLoginSuccess();
        } else {
            delayInit();
        }
    }

    /**
     * Shows seconds and schedules a tick with seconds - 1 one second later. E.g. a duration of 3
     * shows 3, 2, 1, and the tick with arg1 0 completes it; adShowTimes only reaches 3, so no skip
     * hint appears. A duration of 5 shows the hint from 2 onward.
     */
    private void refreshTime(int seconds) {
        lastSecond = seconds;
        tvCountDown.setVisibility(View.VISIBLE);
        tvCountDown.setText(String.valueOf(seconds));
        adShowTimes++;
        if (adShowTimes > 3) {
            tvPressOkToSkip.setVisibility(View.VISIBLE);
        }
        handler.sendMessageDelayed(
                handler.obtainMessage(whatTimeChecker, seconds - 1, 0), 1000);
    }

    /**
     * All pending messages are cleared first, so no tick or retry fires after this decision.
     * Auto-login needs both login info and a saved account; otherwise the login screen opens.
     */
    private void countDownComplete() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (AppSettings.getLoginInfo() != null &&
                !StringUtils.isBlank(AppCache.getAccount())) {
            autoLoginSuccess();
        } else {
            gotoLogin();
            holdRootReplaceFinish();
        }
    }

    /**
     * Subclass hook that opens the login screen; callers detach afterwards through
     * holdRootReplaceFinish.
     */
    protected abstract void gotoLogin();

    /**
     * Subclass hook run at the end of autoLoginSuccess, after services start and the MQTT settings
     * are posted.
     */
    protected abstract void autoLoginNext();

    /**
     * Subclass hook called early in onCreate; if it finishes the activity, onCreate stops.
     */
    protected abstract void checkHome();

    /**
     * Stops bus delivery and all pending ticks and retries, but does not call finish() itself.
     */
    protected void holdRootReplaceFinish() {
        EventBus.getInstance().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Used by checkAndAutoLogin: success goes on to autoLoginSuccess, while failure toasts the
     * message and opens the login screen.
     */
    private LoadCallback<LoginInfo> loginView = new LoadCallback<LoginInfo>() {
        @Override
        public void loadSuccess(LoginInfo object) {
            onLoginInfoLoaded(object);
        }

        @Override
        public void loadFail(String msg) {
            ToastUtil.showToast(msg);
            gotoLogin();
            holdRootReplaceFinish();
        }

        public void onLoginInfoLoaded(LoginInfo loginInfo) {
            autoLoginSuccess();
        }
    };

    /**
     * Runs on a background thread and clears the whole Glide disk cache once the photo cache
     * folder grows past the limit.
     */
    private void cleanGlideCache() {
        new Thread(() -> {
            File photoCacheDir = GlideUtils.getPhotoCacheDir(AppCache.context);
            long folderSize = FileUtils.getFolderSize(photoCacheDir, 0L);
            // 200 MB
            if (folderSize > 209715200L) {
                GlideUtils.getGlide(AppCache.context).clearDiskCache();
            }
        }).start();

    }

    private void cleanUpgradeCache() {
        new Thread(() -> {
            String apkCachePath = SystemUtils.getCachePath();
            if (apkCachePath != null) {
                File apkCachePathFile = new File(apkCachePath);
                // Removes files matching the twelve-or-more-digit pattern and every .apk file in
                // the cache path; nothing runs when there is no cache path.
                FileUtils.deleteFilesMatching(apkCachePathFile, "\\d{12,}");
                FileUtils.deleteFilesEndingWith(apkCachePathFile, ".apk");
            }
        }).start();
    }

    private void cleanMqttCache() {
        // The directory is looked up on the calling thread; only the recursive delete runs in the
        // background.
        File dir = getExternalFilesDir("MqttConnection");
        new Thread(() -> FileUtils.deleteRecursively(dir, true)).start();
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (permissions != null && permissions.length > 0 &&
                    (permissions[0].equals(mPermissions[0]) ||
                            permissions[0].equals(mPermissions[1]))) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    waitStart();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    requestPermission();
                } else {
                    waitStart();
                }
            }
        }
    }

    /**
     * The cleanups run on their own threads and are not awaited before server selection starts.
     */
    private void waitStart() {
        cleanGlideCache();
        cleanUpgradeCache();
        cleanMqttCache();
        gotoHostSettingOrInit();
    }

    // 自定义密钥连点五次
    private long clickedKeyTime = 0;
    private boolean clickedUp;
    private boolean clickedDown;
    private boolean clickedLeft;
    private boolean clickedRight;
    private boolean clickedCenter;
    /**
     * next counts the correct steps so far, and clickedKeyTime is the time of the last accepted
     * step.
     */
    private int next = 0;
    /**
     * pressTime is the first tap of the current touch window (0 when there is none), and
     * pressCount counts the taps in that window.
     */
    private long pressTime;
    private int pressCount;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // volume and mute keys keep their default handling
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_MUTE) {
            return super.onKeyDown(keyCode, event);
        }
        // Up always restarts the sequence; each later key must come in order and within
        // PRESS_REACTION_TIME of the previous accepted key, or the sequence resets. E.g. Up at 0
        // ms, Down at 600, Left at 1100, Right at 1900 and OK at 2500 succeed, since every gap is
        // under 1000 ms.
        long clickedKeyCurrent = System.currentTimeMillis();
        if (SystemUtils.isUpKey(keyCode)) {
            resetKey();
            next = 1;
            clickedKeyTime = clickedKeyCurrent;
            clickedUp = true;
        } else if (SystemUtils.isDownKey(keyCode)) {
            clickedDown = clickedKeyCurrent - clickedKeyTime < PRESS_REACTION_TIME;
            if (next == 1 && clickedDown) {
                next = 2;
                clickedKeyTime = clickedKeyCurrent;
            } else resetKey();
        } else if (SystemUtils.isLeftKey(keyCode)) {
            clickedLeft = clickedKeyCurrent - clickedKeyTime < PRESS_REACTION_TIME;
            if (next == 2 && clickedLeft) {
                next = 3;
                clickedKeyTime = clickedKeyCurrent;
            } else resetKey();
        } else if (SystemUtils.isRightKey(keyCode)) {
            clickedRight = clickedKeyCurrent - clickedKeyTime < PRESS_REACTION_TIME;
            if (next == 3 && clickedRight) {
                next = 4;
                clickedKeyTime = clickedKeyCurrent;
            } else resetKey();
        } else if (SystemUtils.isConfirmKey(keyCode)) {
            clickedCenter = clickedKeyCurrent - clickedKeyTime < PRESS_REACTION_TIME;
            if (next == 4 && clickedCenter) {
                next = 5;
                clickedKeyTime = clickedKeyCurrent;
            } else resetKey();
            // While the skip hint shows, OK skips the advert unless that same press completed the
            // sequence.
            if (tvPressOkToSkip.getVisibility() == View.VISIBLE && next != 5) {
                countDownComplete();
                return true;
            }
        }
        if (clickedUp && clickedDown && clickedLeft && clickedRight && clickedCenter) {
            ServerHostActivity.start(LauncherActivity.this);
        }
        // Every key other than volume and mute is consumed here and never reaches the default
        // handling.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 自定义按钮事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // E.g. taps at 0, 400 and 800 ms open the host screen; a second tap at 1200 ms instead
            // ends the window.
            long currentTime = System.currentTimeMillis();
            if (pressTime == 0) {
                pressTime = currentTime;
            } else if (currentTime - pressTime > PRESS_REACTION_TIME) {
                pressCount = 0;
                pressTime = 0;
                return true;
            }
            pressCount += 1;
            if (pressCount >= 3) {
                pressCount = 0;
                pressTime = 0;
                ServerHostActivity.start(LauncherActivity.this);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * clickedKeyTime is left as it is, since the next Up always sets it again.
     */
    private void resetKey() {
        clickedUp = false;
        clickedDown = false;
        clickedLeft = false;
        clickedRight = false;
        clickedCenter = false;
        next = 0;
    }

    @Sub(tag = 3000014)
    public void onReceivedSearchHost(TransportEntity data) {
        if (paused) {
            return; // the answer to a search on the server host screen opened above
        }
        // A found host is accepted only when no server host is saved yet and the reply is a
        // multi-server search result whose text is a comma-separated list, an ip:port or a bare IP
        // address; anything else opens the host setting screen.
        String serverHost = AppCache.getServerHost();
        String host = data != null ? data.r : null;
        boolean correct = TextUtils.isEmpty(serverHost) && data != null && data.t == TransportEntity.TYPE_SEARCH_MULTI_SERVER && host != null
                && (host.contains(",") || StringUtils.isIpWithPort(host) || StringUtils.isIpAddress(host));
        if (correct) {
            saveServerHost(host);
            initData();
        } else {
            gotoHostSetting();
        }
    }

    /**
     * Switching hosts also clears the stored login info and last server name and address, and
     * resets RetrofitClient.
     */
    private void saveServerHost(String host) {
        AppSettings.setServerIp(host);
        AppSettings.setLoginInfo(null);
        AppSettings.setLastServerName(null);
        AppSettings.setLastServerAddress(null);
        RetrofitClient.reset();
    }

    /**
     * Cancels any countdown or retry before starting the server check again.
     */
    @Sub(tag = 1000016)
    public void onReceivedSwitchServerComplete() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        initData();
    }

    /**
     * With no saved host and a working network, a launch host argument in ip:port form is saved
     * and used; if an account argument is present too, the organizations are loaded and a login is
     * tried with that account.
     */
    private void gotoHostSettingOrInit() {
        if (TextUtils.isEmpty(AppCache.getServerHost())) {
            if (isNetworkOk()) {
                hostFromArg = AppSettings.getHostFromArg();
                accountFromArg = AppSettings.getAccountFromArg();
                organizationNameFromArg = AppSettings.getOrganizationNameFromArg();
                if (StringUtils.isIpWithPort(hostFromArg)) {
                    saveServerHost(hostFromArg);
                    if (StringUtils.isNotBlank(accountFromArg)) {
                        // 获取机构列表
                        loadApiCacheConfig();
                        if (loginPresenter == null) {
                            loginPresenter = new LoginPresenter();
                        }
                        loginPresenter.loadOrganizations(new LoadingView<ArrayList<Organization>>() {
                            @Override
                            public void showLoading() {
                            }

                            @Override
                            public void hideLoading() {
                            }

                            @Override
                            public void loadSuccess(ArrayList<Organization> organizations) {
                                handleOrganizationList(organizations);
                            }

                            // A single organization is used directly; with several, the first
                            // whose name equals the organization argument is stored, and if none
                            // matches, the stored organization is left unchanged. A login is tried
                            // in every case.
                            private void handleOrganizationList(ArrayList<Organization> organizations) {
                                if (organizations != null && organizations.size() > 0) {
                                    if (organizations.size() != 1) {
                                        for (Organization o : organizations) {
                                            if (o.name != null &&
                                                    o.name.equals(organizationNameFromArg)) {
                                                AppSettings.setOrganization(o);
                                                break;
                                            }
                                        }
                                    } else {
                                        AppSettings.setOrganization(organizations.get(0));
                                    }
                                }
                                loginByArgument();
                            }

                            @Override
                            public void loadFail(String msg) {
                                // A failed organization list still leads to a login attempt with
                                // whatever organization is stored.
                                loginByArgument();
                            }
                        });
                    } else {
                        initData();
                    }


                } else {
                    // Without a usable host argument, the config hint is shown and a multicast
                    // sender thread starts; nothing here waits for it.
                    tvConfigHint.setVisibility(View.VISIBLE);
                    Thread sendHostThread = new MulticastSenderThread();
                    sendHostThread.start();
                }
            } else {
                // 等待2s重新判断网络状态
                if (networkCheckTimes < 1) {
                    networkCheckTimes += 1;
                    handler.postDelayed(() -> gotoHostSettingOrInit(), 2000);
                } else {
                    gotoHostSetting();
                }
            }
        } else {
            initData();
        }
    }

    /**
     * Logs in with the account argument; failure opens the login screen, and success runs
     * autoLoginSuccess.
     */
    private void loginByArgument() {
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter();
        }
        loginPresenter.login(accountFromArg,
                AppSettings.getOrganization(), new LoadCallback<LoginInfo>() {
                    @Override
                    public void loadSuccess(LoginInfo object) {
                        onLoginSuccess(object);
                    }

                    @Override
                    public void loadFail(String msg) {
                        gotoLogin();
                        holdRootReplaceFinish();
                    }

                    public void onLoginSuccess(LoginInfo loginInfo) {
                        autoLoginSuccess();
                    }
                });
    }

    /**
     * Hides the config hint and opens the host setting screen, then detaches this screen's events
     * and timers.
     */
    private void gotoHostSetting() {
        tvConfigHint.setVisibility(View.GONE);
        ServerHostActivity.start(this);
        holdRootReplaceFinish();
    }

    private void loadApiCacheConfig() {
        new Thread(() -> {
            new AppPresenter().loadCacheSettings();
        }).start();
    }

    /**
     * Goes to the server check when the network is up, otherwise to the offline fallback.
     */
    private void initData() {
        if (isNetworkOk()) {
            checkServer();
        } else {
            whenNetworkIsNotReady();
        }
    }

    /**
     * Starts the package's own launch intent.
     */
    public static void start(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Each retry bumps networkCheckTimes; once it is above 3, a "connecting" toast shows unless
     * the screen is paused. Retries continue every two seconds until initData reaches the server
     * or onStop clears them.
     */
    private void delayInit() {
        networkCheckTimes += 1;
        if (networkCheckTimes > 3 && !paused) {
            ToastUtil.showToast(getResources().getString(R.string.splash_connecting));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 2000);
    }

    private boolean isNetworkOk() {
        return NetworkUtils2.isNetworkAvailable(this);
    }
}
