/*
 * Shows the settings menu, with a password check in front of the server-host, access and
 * system-setting items. The expected password comes from the launching Intent's extras, with a
 * fixed fallback when the extra is absent, and showBackButton controls both the back row and which
 * variant of each child screen is opened. Picking a protected item stores its id, then either
 * opens it or reveals the password panel; a correct entry opens the stored item and remembers the
 * password, so later protected picks open directly. About, upgrade and player settings open
 * without a password.
 */
package com.vallalor.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.AccessActivity;
import com.vallalor.common.setting.activity.PlayerSettingActivity;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.setting.activity.UpgradeActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.util.SystemUtils;

public class SettingActivity extends WsxtBaseActivity implements View.OnClickListener {

    private View backView;
    /**
     * Read from the isShowBackBtn extra and passed on to child screens through their
     * startShowBackBtn or startWithBackButton variants.
     */
    private boolean showBackButton;
    private ImageView ipButton;//服务器ip设置
    private ImageView accessButton;//接入方式设置
    private ImageView aboutButton;//关于软件
    private ImageView settingButton;//系统设置
    private ImageView upgradeButton;//系统升级
    private ImageView playerSettingButton;

    private EditText passwordEdit;
    private Button passwordOkButton;

    //是否显示播放源设置
    private View playerSettingView;

    private String password;
    /**
     * Holds the password once it has been entered correctly; stays null until then.
     */
    private String verifiedPassword;
    /**
     * View id of the protected item picked last, read by openSelectedSetting after the password
     * check.
     */
    private int selectedItemId;

    private View settingLayout;

    public static void start(Context context, String password) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("password", password);
        context.startActivity(intent);
    }

    public static void startShowBackBtn(Context context, String password) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("password", password);
        intent.putExtra("isShowBackBtn", true);
        context.startActivity(intent);
    }

    /**
     * 是否有播放源模块
     *
     * @return true有播放源模块, false没有播放源模块
     */
    private boolean hasChannelModule() {
        try {
            // Looks up the channel screen by class name; a ClassNotFoundException means the module
            // is absent, and the player-setting entry is then hidden.
            Class<?> activityClass = Class.forName("com.vallalor.sd.activity.ChannelActivity");
            return activityClass != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        password = intent.getStringExtra("password");

        if (password == null) {
            // Fallback used when the launching Intent passes no password extra.
            password = "1234";
        }

        showBackButton = intent.getBooleanExtra("isShowBackBtn", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ip || id == R.id.tv_access || id == R.id.tv_setting) {
            onMenuItemSelected(id);
        } else if (id == R.id.tv_about) {
            AppConfig config = AppSettings.getAppConfig();
            // The about screen opens only when a stored AppConfig exists and is branded; otherwise
            // only a toast with the label appears.
            if (config != null && config.branded) {
                AboutSoftwareActivity.start(this, showBackButton);
            } else {
                ToastUtil.showToast(getString(R.string.label_about));
            }
        } else if (id == R.id.tv_up_grade) {
            if (showBackButton) {
                UpgradeActivity.startShowBackBtn(this);
            } else {
                UpgradeActivity.start(this);
            }
        } else if (id == R.id.home_setting_password_OK) {
            // Exact, case-sensitive comparison of the typed text with the expected password; a
            // wrong entry leaves the panel open.
            if (passwordEdit.getText().toString().equals(password)) {
                openSelectedSetting();
            } else {
                ToastUtil.showToast(getString(R.string.password_error));
            }
        } else if (id == R.id.iv_player_setting) {
            PlayerSettingActivity.start(this);
        }
    }

    private void onMenuItemSelected(int id) {
        selectedItemId = id;
        // Once verifiedPassword matches, the panel is skipped for the rest of this activity's
        // life.
        if (verifiedPassword != null && verifiedPassword.equals(password)) {
            openSelectedSetting();
        } else {//弹出密码限制layout
            showPasswordInput();
        }
    }

    private void openSelectedSetting() {
        // Hides the password panel and records the password as verified before opening the chosen
        // screen.
        settingLayout.setVisibility(View.GONE);
        verifiedPassword = password;
        if (selectedItemId == R.id.tv_ip) {
            if (showBackButton) {
                ServerHostActivity.startShowBackBtn(this);
            } else {
                ServerHostActivity.start(this);
            }
        } else if (selectedItemId == R.id.tv_access) {
            if (showBackButton) {
                AccessActivity.startWithBackButton(this);
            } else {
                AccessActivity.start(this);
            }
        } else if (selectedItemId == R.id.tv_setting) {
            gotoSystemSetting();
        }
    }

    private void showPasswordInput() {
        settingLayout.setVisibility(View.VISIBLE);
        // Clears any earlier entry so each prompt starts empty.
        passwordEdit.setText("");
        passwordEdit.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ipButton = (ImageView) findViewById(R.id.tv_ip);
        accessButton = (ImageView) findViewById(R.id.tv_access);
        settingButton = (ImageView) findViewById(R.id.tv_setting);
        aboutButton = (ImageView) findViewById(R.id.tv_about);
        upgradeButton = (ImageView) findViewById(R.id.tv_up_grade);
        playerSettingButton = (ImageView) findViewById(R.id.iv_player_setting);
        settingLayout = findViewById(R.id.home_setting_linear);
        passwordEdit = (EditText) findViewById(R.id.home_setting_password);
        passwordOkButton = (Button) findViewById(R.id.home_setting_password_OK);
        playerSettingView = findViewById(R.id.v_player_setting);
        backView = findViewById(R.id.llt_back);

        backView.setOnClickListener(this::onBackClicked);

        // The back row is shown only when the launching Intent asked for it.
        if (showBackButton) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }

        //是否需要显示播放源设置
        if (hasChannelModule()) {
            playerSettingView.setVisibility(View.VISIBLE);
        } else {
            playerSettingView.setVisibility(View.GONE);
        }

        ipButton.setOnClickListener(this);
        accessButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        passwordOkButton.setOnClickListener(this);
        playerSettingButton.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the password panel is visible, Back closes only the panel and keeps the screen
        // open, and D-pad up moves focus back to the password field.
        if (SystemUtils.isBackKey(keyCode)
                && settingLayout.getVisibility() == View.VISIBLE) {  // 消除密码输入
            settingLayout.setVisibility(View.GONE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && settingLayout.getVisibility() == View.VISIBLE) {
            passwordEdit.requestFocus();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
