/*
 * Sits between login and the main tab screen and decides whether voice control is set up first.
 * onCreate calls startVoiceSetup, which starts a config load and a channel load. The config
 * callback either goes straight to enterMainTab or asks for the microphone permission. Once audio
 * is allowed, startVoiceService picks a wakeup service, an accessibility-based service with a
 * prompt, or neither, and every branch ends in enterMainTab unless the prompt is waiting on the
 * user. Results come back through onRequestPermissionsResult (request code 17) and
 * onActivityResult (request code 256), and both can run startVoiceService again.
 */
package com.vallalor.community.module.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.presenter.AppPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.module.base.init.ChannelInitializer;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.smart.recognizer.WsxtAiVoiceService;
import com.vallalor.smart.recognizer.WsxtAiVoiceWakeupService;
import com.vallalor.smart.recognizer.smart.numeral.AccessibilityUtil;
import com.vallalor.smart.recognizer.smart.titles.AppState;

public class BridgeActivity extends BaseActivity {
    /**
     * Only the first entry is checked and then matched in the permission callback.
     */
    private String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO};
    private AlertDialog voiceDialog;
    private AppPresenter configLoader;
    private boolean dialogDismissed = false;
    /**
     * Set when accessibility settings could not be opened; onActivityResult then skips rerunning
     * startVoiceService, since that path has already sent the user to the main tab.
     */
    private boolean accessibilityUnsupported = false;

    /**
     * The channel load runs alongside the config load, and nothing here waits for it.
     */
    private void startVoiceSetup() {
        loadAppConfig();
        ChannelInitializer.initChannels();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BridgeActivity.class);
        context.startActivity(intent);
    }

    private void loadAppConfig() {
        if (this.configLoader == null) {
            this.configLoader = new AppPresenter();
        }

        // Both outcomes lead on: a failure goes straight to the main tab, and a success decides
        // through handleAppConfig.
        this.configLoader.loadAppConfig(new LoadCallback<AppConfig>() {
            @Override
            public void loadFail(String message) {
                BridgeActivity.this.enterMainTab();
            }

            @Override
            public void loadSuccess(AppConfig result) {
                this.handleAppConfig(result);
            }

            private void handleAppConfig(AppConfig config) {
                // The decision reads the config stored in AppSettings, not the config argument
                // passed in.
                AppConfig currentConfig = AppSettings.getAppConfig();
                if (currentConfig != null && currentConfig.enableVoiceControl) {
                    // A volume below 30 is raised to 30 before the permission step; a volume of 30
                    // or more is left alone.
                    if (AudioController.getVolume() < 30) {
                        AudioController.setVolume(30);
                    }
                    BridgeActivity.this.requestAudioPermission();
                } else {
                    BridgeActivity.this.enterMainTab();
                }
            }
        });
    }

    /**
     * AppState.packageName is set before the next activity starts. The dialog is cancelled after
     * finish() so it does not outlive this activity. The null check covers paths where no dialog
     * was ever built.
     */
    private void enterMainTab() {
        AppState.packageName = "com.vallalor.community";
        MainTabActivity.start(this);
        finish();
        if (this.voiceDialog != null) {
            this.voiceDialog.cancel();
        }
    }

    private void startVoiceService() {
        // Order matters: a device with wakeup support never reaches the accessibility branch, even
        // if accessibility is also supported.
        if (AudioController.supportsVoiceWakeup(this)) {
            WsxtAiVoiceWakeupService.startService(this.getApplicationContext());
            this.enterMainTab();
        } else if (AppSettings.isSupportAccessibility()) {
            WsxtAiVoiceService.startService(AppCache.context);
            // If accessibility is already enabled, the service runs and the user moves on;
            // otherwise a dialog asks them to enable it.
            if (!AccessibilityUtil.isAccessibilityEnabled(this)) {
                this.voiceDialog = (new AlertDialog.Builder(this, R.style.dialog_holo)).setMessage(R.string.voice_control_permisstion_notice).setNegativeButton(R.string.open_accessibility, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        BridgeActivity.this.dialogDismissed = true;
                        // If the settings screen cannot be opened, accessibility support is
                        // switched off in AppSettings, event 1000014 is posted and the user goes
                        // to the main tab; if it opens, nothing more happens here.
                        if (!AccessibilityUtil.openAccessibilitySettings(BridgeActivity.this)) {
                            BridgeActivity.this.accessibilityUnsupported = true;
                            AppSettings.setSupportAccessibility(false);
                            EventBus.getInstance().post(new Object[]{1000014});
                            ToastUtil.showToast(BridgeActivity.this.getString(R.string.u_device_not_support_voice));
                            BridgeActivity.this.enterMainTab();
                        }

                    }
                }).setPositiveButton(R.string.no_need_ai_voice, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        BridgeActivity.this.dialogDismissed = true;
                        // Declining voice control posts the same event 1000014 as the
                        // failed-settings path before leaving.
                        EventBus.getInstance().post(new Object[]{1000014});
                        BridgeActivity.this.enterMainTab();
                    }
                }).create();
                // Back presses and outside taps do not dismiss the dialog, so only its two buttons
                // move the flow on.
                this.voiceDialog.setCancelable(false);
                this.voiceDialog.setCanceledOnTouchOutside(false);
                this.voiceDialog.show();
            } else {
                this.enterMainTab();
            }
        } else {
            this.enterMainTab();
        }

    }

    private void requestAudioPermission() {
        // Runtime permission checks apply only from API 23; when granted, the service starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this.getApplicationContext(), this.requiredPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermission();
        } else {
            this.startVoiceService();
        }

    }

    private void requestPermission() {
        // Request code 17 is the value onRequestPermissionsResult matches on.
        ActivityCompat.requestPermissions(this, this.requiredPermissions, 17);
    }

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 256 is handled: unless accessibility was marked unsupported,
        // startVoiceService runs again and rechecks whether accessibility is now enabled. The case
        // falls into an empty default, so the fall-through has no effect.
        switch (requestCode) {
            case 256:
                if (!this.accessibilityUnsupported) {
                    this.startVoiceService();
                }
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bridge);
        this.startVoiceSetup();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 17:
                // The result is used only when the first returned permission is the requested one;
                // a grant starts the voice service and a denial goes to the main tab. Any other
                // code or mismatched result leaves the activity open.
                if (permissions != null && permissions.length > 0 && permissions[0].equals(this.requiredPermissions[0])) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        this.startVoiceService();
                    } else {
                        this.enterMainTab();
                    }
                }
            default:
        }
    }
}
