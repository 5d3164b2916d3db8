/*
 * Shows a set of settings boxes and sends each click to a screen or to a system settings page,
 * with a password check in front of three of the boxes. clickViews sends the server, account and
 * system-settings boxes through handleBoxSelected. That method either shows a PasswordCheckDialog
 * or, once the password has been accepted, calls openSelectedSetting directly. selectedBoxId
 * carries the chosen box across the dialog, and unlockedPassword keeps the accepted password until
 * clearPasswords is called. onViewCreated must run before any click, because it loads
 * settingPassword and installs the focus overlay.
 */
package com.vallalor.community.module.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallalor.common.activity.AboutSoftwareActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.AccessActivity;
import com.vallalor.common.setting.activity.ParentalControlsActivity;
import com.vallalor.common.setting.activity.PlayerSettingActivity;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.setting.activity.UpgradeActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.customize.view.FocusLayout;
import com.vallalor.community.customize.view.PasswordCheckDialog;
import com.vallalor.lib.util.SystemUtils;

public class SettingFragment extends Fragment {
    @BindView(R.id.rlt_setting_box_ip)
    RelativeLayout rltIp;
    @BindView(R.id.rlt_setting_box_account)
    RelativeLayout rltAccount;
    @BindView(R.id.rlt_setting_box_setting)
    RelativeLayout rltSetting;
    @BindView(R.id.rlt_setting_box_about_us)
    RelativeLayout rltAboutUs;
    @BindView(R.id.rlt_setting_box_language)
    RelativeLayout rltLanguage;
    @BindView(R.id.rlt_setting_box_version)
    RelativeLayout rltVersion;

    /**
     * Overlay that follows focus; it is created in onViewCreated, so it is null before then.
     */
    private FocusLayout focusLayout;
    private View rootView;

    /**
     * Password that the three guarded boxes require, loaded in onViewCreated from the app config,
     * or a fixed default when the config or its field is null.
     */
    private String settingPassword;
    /**
     * Copy of settingPassword saved once the dialog has been passed; null means locked. If a later
     * onViewCreated loads a different settingPassword, this value no longer matches and the dialog
     * appears again.
     */
    private String unlockedPassword;
    /**
     * Id of the guarded box clicked last, kept so the dialog callback knows which screen to open.
     */
    private int selectedBoxId;
    private PasswordCheckDialog passwordDialog;

    @OnClick({R.id.rlt_setting_box_ip, R.id.rlt_setting_box_account, R.id.rlt_setting_box_setting, R.id.rlt_setting_box_about_us,
          R.id.rlt_setting_box_language, R.id.rlt_setting_box_version, R.id.rlt_setting_box_parental_controls,
          R.id.rlt_setting_box_player_setting})
    public void clickViews(View view) {
        int vId = view.getId();
        switch (vId) {
            case R.id.rlt_setting_box_ip:
            case R.id.rlt_setting_box_account:
            case R.id.rlt_setting_box_setting:
                // Only these three boxes go through the password gate; every other case opens
                // without a check.
                handleBoxSelected(view.getId());
                break;

            case R.id.rlt_setting_box_about_us:
                AppConfig config = AppSettings.getAppConfig();
                // With no config or a config that is not branded, only a toast with the version
                // name appears; the about screen opens only for branded configs.
                if (config == null || !config.branded) {
                    ToastUtil.showToast("IPTV " + SystemUtils.getVersionName());
                } else {
                    AboutSoftwareActivity.start(getActivity(), false);
                }
                break;

            case R.id.rlt_setting_box_language:
                Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                // NEW_TASK lets the system locale screen run in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.rlt_setting_box_version:
                UpgradeActivity.start(getActivity());
                break;
            case R.id.rlt_setting_box_parental_controls:
                Intent parentalIntent = new Intent(getActivity(), ParentalControlsActivity.class);
                getActivity().startActivity(parentalIntent);
                break;
            case R.id.rlt_setting_box_player_setting:
                PlayerSettingActivity.start(getActivity());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay fills the whole root so it can draw over whichever box is focused.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        focusLayout = new FocusLayout(getActivity());
        focusLayout.setViewScale(1.075f);
        ((ViewGroup) rootView).addView(focusLayout, layoutParams);

        // Registering the overlay as the global focus listener means every focus move in the tree
        // reaches it.
        attachFocusListener(rootView);
        AppConfig config = AppSettings.getAppConfig();
        settingPassword = (config == null || config.settingPassword == null) ? "1234" : config.settingPassword;
    }

    /**
     * Example: a first click on the account box, with unlockedPassword null, shows the dialog;
     * after the password is passed, unlockedPassword equals settingPassword, and a second click
     * opens AccessActivity straight away.
     */
    private void handleBoxSelected(int boxId) {
        selectedBoxId = boxId;
        if (unlockedPassword == null || !unlockedPassword.equals(settingPassword)) {
          showPasswordDialog();
        } else {
          openSelectedSetting();
        }
    }

    private void attachFocusListener(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusLayout);
    }

    private void showPasswordDialog() {
        passwordDialog = new PasswordCheckDialog(getActivity());
        // onPasswordVerified is passed as the callback together with the expected password.
        passwordDialog.checkPassword(settingPassword, this::onPasswordVerified);
    }

    private void openSelectedSetting() {
        // Marking the password as accepted here lets later guarded clicks skip the dialog.
        unlockedPassword = settingPassword;
        if (selectedBoxId == R.id.rlt_setting_box_ip) {
            ServerHostActivity.start(getActivity());
        } else if (selectedBoxId == R.id.rlt_setting_box_account) {
            AccessActivity.start(getActivity());
        } else if (selectedBoxId==R.id.rlt_setting_box_setting){
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        //保持焦点状态
        rootView.findViewById(selectedBoxId).requestFocus();
    }

    private void onPasswordVerified() {
        openSelectedSetting();
    }

    /**
     * Locks the guarded boxes again, so the next click on one of them shows the dialog.
     */
    public void clearPasswords() {
      unlockedPassword = null;
    }
}
