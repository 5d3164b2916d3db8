/*
 * Launcher screen that decides where the app goes after start-up. With an automatic login it opens
 * MainTabActivity on an English locale and BridgeActivity otherwise. Without one it opens
 * LoginActivity. During preload it fetches the app config to request the configured background
 * image.
 */
package com.vallalor.community.module.base.activity;

import com.vallalor.common.activity.LauncherActivity;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.presenter.AppPresenter;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.ImageLoader;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

@SubHost
public class SplashActivity extends LauncherActivity {
    AppPresenter configPresenter;

    @Override
    protected void autoLoginNext() {
        if (SystemUtils.isEnglishLocale(this))
            MainTabActivity.start(this);
        else
            BridgeActivity.start(this);
    }

    @Override
    protected void checkHome() {
        // Jumps to the main tab only when login info is stored and another activity is still on
        // the stack; otherwise the splash stays where it is.
        if (AppSettings.getLoginInfo() != null && ActivityStack.getActivityCount() > 1) {
            MainTabActivity.start(this);
            finish();
        }
    }

    @Override
    protected void gotoLogin() {
        LoginActivity.start(this);
    }

    public void loadWelcome() {
        configPresenter = new AppPresenter();
        configPresenter.loadAppConfig(new LoadCallback<AppConfig>() {
            @Override
            public void loadFail(String s) {

            }

            @Override
            public void loadSuccess(AppConfig config) {
                applyConfig(config);
            }

            public void applyConfig(AppConfig config) {
                // A blank defaultBackground means no image is requested; getRealResourcePath turns
                // the config value into the path handed to ImageLoader.
                if (StringUtils.isNotBlank(config.defaultBackground)) {
                    ImageLoader.load(SplashActivity.this, SplashActivity.this.getRealResourcePath(config.defaultBackground));
                }
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checking on restart lets a logged-in user who returns to this screen go straight to
        // the main tab.
        checkHome();
    }

    @Override
    protected void preload() {
        loadWelcome();
    }
}
