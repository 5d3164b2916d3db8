/*
 * Login screen that collects an account name and, where needed, an organization, and sends them to
 * LoginPresenter. onCreate fills the account, device serial and server host from stored values,
 * then loads organizations. A single organization is chosen without asking, and several are
 * offered in a spinner preselected from the stored choice. The sign-in click checks the input,
 * shows the loading layout and on success routes to MainTabActivity or BridgeActivity by locale
 * before finishing. organizations and selectedOrganization are shared by the load callback, the
 * spinner listener and the sign-in check.
 */
package com.vallalor.community.module.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.presenter.LoginPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.community.R;
import com.vallalor.community.cache.PasswordCache;
import com.vallalor.community.mvp.ActivityComponent;
import com.vallalor.community.mvp.BaseActivity;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    /**
     * Created in onCreate before the fields are filled and the organizations load, so the click
     * handlers find it set.
     */
    LoginPresenter loginPresenter;
    @BindView(R.id.edt_login_username)
    EditText edtUserName;
    @BindView(R.id.chk_login_auto_login)
    CheckBox chkAutoLogin;
    @BindView(R.id.tv_login_sign_in)
    TextView tvSignIn;
    @BindView(R.id.tv_login_system_setting)
    TextView tvSystemSetting;
    @BindView(R.id.tv_login_host_setting)
    TextView tvHostSetting;
    @BindView(R.id.llt_login_loading_layout)
    LinearLayout lltLoading;
    @BindView(R.id.tv_login_mac)
    TextView tvSerial;
    @BindView(R.id.tv_login_server_host)
    TextView tvServerHost;
    @BindView(R.id.spin_organization)
    Spinner spinOrganization;
    @BindView(R.id.iv_organization)
    ImageView ivOrganization;
    /**
     * Stays null until the organization load succeeds; the sign-in check treats null as no
     * organization being required.
     */
    private ArrayList<Organization> organizations;
    /**
     * Set directly when there is one organization, otherwise follows the spinner; null means
     * nothing is chosen.
     */
    private Organization selectedOrganization;
    /**
     * Counts fast DPAD-left presses in a row; onKeyDown explains the sequence.
     */
    private int leftPressCount = 0;
    private long lastLeftPressTime = 0L;

    public LoginActivity() {
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void resetLeftPressCount(DialogInterface dialog, int which) {
        this.leftPressCount = 0;
    }

    /**
     * Shows whatever getDeviceSerial returns after the cached serial has been cleared.
     */
    private void refreshSerial(DialogInterface dialog, int which) {
        SystemUtils.clearDeviceSerial();
        this.tvSerial.setText(SystemUtils.getDeviceSerial());
    }

    private void hideLoadingView() {
        this.lltLoading.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        this.lltLoading.setVisibility(View.VISIBLE);
    }

    private void showOrganizationSpinner() {
        this.spinOrganization.setVisibility(View.VISIBLE);
        this.ivOrganization.setVisibility(View.VISIBLE);
    }

    private void hideOrganizationSpinner() {
        this.spinOrganization.setVisibility(View.GONE);
        this.ivOrganization.setVisibility(View.GONE);
    }

    private void loadOrganizations() {
        // While loading, sign-in cannot be clicked, so a login cannot start before the
        // organizations are known; a failed load only hides the spinner and its icon.
        this.loginPresenter.loadOrganizations(new LoadingView<ArrayList<Organization>>() {
            public void hideLoading() {
                LoginActivity.this.hideLoadingView();
                LoginActivity.this.tvSignIn.setClickable(true);
            }

            public void showLoading() {
                LoginActivity.this.showLoadingView();
                LoginActivity.this.tvSignIn.setClickable(false);
            }

            public void loadFail(String message) {
                LoginActivity.this.hideOrganizationSpinner();
            }

            public void loadSuccess(ArrayList<Organization> organizationList) {
                this.handleOrganizations(organizationList);
            }

            private void handleOrganizations(ArrayList<Organization> organizationList) {
                LoginActivity.this.organizations = organizationList;
                int index;
                // With exactly one organization it is selected without the spinner being shown.
                if (LoginActivity.this.organizations.size() == 1) {
                    LoginActivity.this.selectedOrganization = organizationList.get(0);
                } else {
                    LoginActivity.this.showOrganizationSpinner();
                    ArrayAdapter<Organization> adapter = new ArrayAdapter<>(LoginActivity.this, R.layout.item_organization, organizationList);
                    adapter.setDropDownViewResource(R.layout.item_organization_drop_down);
                    LoginActivity.this.spinOrganization.setAdapter(adapter);
                    Organization organization = AppSettings.getOrganization();
                    index = 0;
                    // Preselect the organization that was stored last time
                    if (organization != null) {
                        for (int i = 0; i < organizationList.size(); ++i) {
                            Integer id = organizationList.get(i).id;
                            // Ids match when both are null or when they are equal by value; for
                            // example, stored id 7 against ids [3, 7, 9] gives index 1. If nothing
                            // matches, the first entry stays selected.
                            if (id == null && organization.id == null || id != null && id.equals(organization.id)) {
                                index = i;
                                break;
                            }
                        }
                    }

                    LoginActivity.this.spinOrganization.setSelection(index, true);
                    // The selection is set directly here, because the listener is only attached
                    // afterwards.
                    LoginActivity.this.selectedOrganization = LoginActivity.this.organizations.get(index);
                    LoginActivity.this.spinOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            LoginActivity.this.selectedOrganization = organizationList.get(position);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            LoginActivity.this.selectedOrganization = null;
                        }
                    });
                }
            }
        });
    }

    protected void fillLoginFields() {

        // The account comes from PasswordCache; select-all on focus lets the user replace it just
        // by typing.
        edtUserName.setText(PasswordCache.getAccount());
        edtUserName.setSelectAllOnFocus(true);
        String serial = SystemUtils.getDeviceSerial();
        if (StringUtils.isNotBlank(serial)) {
            tvSerial.setText(serial);
            tvSerial.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the serial's space in the layout.
            tvSerial.setVisibility(View.INVISIBLE);
        }

        String serverHost = AppSettings.getServerHost();
        if (StringUtils.isNotBlank(serverHost)) {
            tvServerHost.setVisibility(View.VISIBLE);
            tvServerHost.setText(serverHost.split(":")[0]);
        } else {
            tvServerHost.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.tv_login_sign_in, R.id.tv_login_system_setting, R.id.tv_login_host_setting})
    public void clickView(View view) {

        switch (view.getId()) {
            case R.id.tv_login_sign_in:
                String account = this.edtUserName.getText().toString();
                if (StringUtils.isBlank(account)) {
                    ToastUtil.showToast(this.getString(R.string.login_account_error));
                } else if (this.organizations != null&&this.organizations.size() > 0 && this.selectedOrganization == null) {

                    ToastUtil.showToast(this.getString(R.string.please_select_organization_first));
                } else {
                    this.showLoadingView();
                    // The auto-login flag, account and chosen organization go to the presenter;
                    // the loading layout is hidden again on both outcomes.
                    this.loginPresenter.doLogin(this.chkAutoLogin.isChecked(), account, this.selectedOrganization, new LoadCallback<LoginInfo>() {
                        public void loadFail(String message) {
                            LoginActivity.this.hideLoadingView();
                            ToastUtil.showToast(message);
                        }

                        public void loadSuccess(LoginInfo result) {
                            this.onLoginSuccess(result);
                        }

                        private void onLoginSuccess(LoginInfo loginInfo) {
                            LoginActivity.this.hideLoadingView();
                            // An English locale skips BridgeActivity and its voice setup and goes
                            // straight to the main tabs; either way the login screen then
                            // finishes.
                            if (SystemUtils.isEnglishLocale(LoginActivity.this)) {
                                MainTabActivity.start(LoginActivity.this);
                            } else {
                                BridgeActivity.start(LoginActivity.this);

                            }

                            LoginActivity.this.finish();
                        }
                    });
                }
                break;
            case R.id.tv_login_system_setting:
                // startActivity throws when no activity handles the settings intent, and that case
                // is shown as a toast.
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(this.getString(R.string.setting_into_error));
                }
                break;
            case R.id.tv_login_host_setting:
                ServerHostActivity.start(this);
        }

    }

    @Override
    protected void initInject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_community);

        this.loginPresenter = new LoginPresenter();
        // The fields are filled before the organizations load, so the account and host are visible
        // while the list is fetched.
        this.fillLoginFields();
        this.loadOrganizations();
    }

    // Pressing DPAD left five times in quick succession offers to refresh the device serial
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            long now = System.currentTimeMillis();
            // A press counts when it starts a sequence or comes within 300 ms of the previous one;
            // for example, presses at 0, 200, 400, 600 and 800 ms reach a count of 5 and open the
            // dialog.
            if (this.lastLeftPressTime == 0L || now - this.lastLeftPressTime < 300L) {
                this.lastLeftPressTime = now;
                ++this.leftPressCount;
                if (this.leftPressCount >= 5) {
                    // Setting the count to -100 keeps a running sequence from reopening the
                    // dialog; Cancel resets it to 0, and so does a slow press or another key.
                    this.leftPressCount = -100;
                    (new AlertDialog.Builder(this, R.style.dialog_holo)).setTitle(R.string.warm_prompt).setMessage(R.string.login_refresh_serial)
                            .setPositiveButton(this.getString(R.string.confirm),
                                    (dialog, which) -> refreshSerial(dialog, which))
                            .setNegativeButton(R.string.cancel,
                                    (dialog, which) -> resetLeftPressCount(dialog, which)).show();

                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                // A press 300 ms or more after the previous one breaks the sequence and is not
                // counted itself; the next press starts a new sequence.
                this.leftPressCount = 0;
                this.lastLeftPressTime = 0L;
                return super.onKeyDown(keyCode, event);
            }
        } else {
            // Any other key also resets the count, but lastLeftPressTime is kept.
            this.leftPressCount = 0;
            return super.onKeyDown(keyCode, event);
        }
    }
}
