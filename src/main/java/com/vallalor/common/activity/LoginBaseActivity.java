/*
 * Provides the shared login screen; each subclass completes it by implementing onLoginSuccess.
 * onCreate inflates the layout, fills the views from stored settings in initViews, then asks
 * LoginPresenter for the organizations. With one organization or a failed load the organization
 * picker stays hidden; otherwise it is shown with the saved choice preselected. The login button
 * checks the account name and organization choice before doLogin passes both to the presenter,
 * whose callback shows a toast, runs the subclass hook and closes the screen. onKeyDown also
 * counts quick D-pad presses, and five fast left presses offer to regenerate the device serial.
 */
package com.vallalor.common.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.presenter.LoginPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.activity.ServerHostActivity;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;

/**
 * 登录的基类.应用在各种方案的时候需要实现该Activity
 */
public abstract class LoginBaseActivity extends WsxtBaseActivity implements View.OnClickListener {

    TextView titleText;//登录标题
    TextView hostAddressText;//当前服务器地址
    TextView versionText;//版本信息
    TextView macText;//mac地址
    EditText userNameEdit;//用户名
    Button loginButton;//登录按钮
    Button systemLoginButton;//系统设置
    Button ipLoginButton;//服务器地址
    LinearLayout loadingLayout;//加载进度栏
    LinearLayout organizationLayout;//组织机构布局
    AppCompatSpinner organizationSpinner;//组织机构下拉框

    private ArrayList<Organization> organizations;//组织机构列表(可能只有一个或者多个)
    private Organization selectedOrganization;//当前组织机构

    LoginPresenter loginPresenter;//登录页面展示层presenter

    /**
     * Time of the last counted left or right D-pad press, shared by both counters; 0 means no
     * streak is running.
     */
    private long lastKeyTime = 0;
    /**
     * Streak counters; each is set to -100 once a streak completes, so further presses cannot
     * reach 5 again until a slow press or a different key resets it.
     */
    private int rightPressCount = 0;
    private int leftPressCount = 0;

    /**
     * Cancel handler of the serial-refresh dialog: it resets the left streak so five more quick
     * presses can reopen the dialog, while the confirm path leaves the count at -100.
     */
    private void resetLeftPressCount(DialogInterface dialog, int which) {
        leftPressCount = 0;
    }

    /**
     * 加载系统的组织机构
     */
    private void loadOrganizations() {
        loginPresenter.loadOrganizations(new LoadingView<ArrayList<Organization>>() {

            // A single entry needs no choice, so it is selected and the picker stays hidden.
            // Otherwise the spinner lists every entry and preselects the one saved in AppSettings
            // by comparing ids, where a null saved id matches a null entry id; with no saved
            // organization or no match, index stays 0.
            public void onOrganizationsLoaded(final ArrayList<Organization> organizations) {
                LoginBaseActivity.this.organizations = organizations;
                if (LoginBaseActivity.this.organizations.size() == 1) {
                    selectedOrganization = organizations.get(0);
                    organizationLayout.setVisibility(View.GONE);
                    return;
                }
                organizationLayout.setVisibility(View.VISIBLE);
                ArrayAdapter<Organization> adapter = new ArrayAdapter<>(LoginBaseActivity.this, R.layout.item_organization, organizations);
                adapter.setDropDownViewResource(R.layout.item_organization_drop_down);
                organizationSpinner.setAdapter(adapter);
                int index = 0;
                Organization organization = AppSettings.getOrganization();
                if (organization != null) {
                    for (int i = 0; i < organizations.size(); i++) {
                        Integer organizationId = organizations.get(i).id;
                        if (organizationId == null && organization.id == null) {//如果以前选择的机构ID是null,当前还是null
                            index = i;
                            break;
                        } else if (organizationId != null && organizationId.equals(organization.id)) {
                            index = i;
                            break;
                        }
                    }
                }
                organizationSpinner.setSelection(index, true);
                selectedOrganization = organizations.get(index);
                // The listener is attached after the initial setSelection, so later picks
                // overwrite selectedOrganization; onNothingSelected clears it, and onClick then
                // refuses to log in while several organizations exist.
                organizationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedOrganization = LoginBaseActivity.this.organizations.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        selectedOrganization = null;
                    }
                });
            }

            @Override
            public void showLoading() {
                // The login button stops responding to clicks while organizations load and
                // responds again in hideLoading.
                LoginBaseActivity.this.showLoading();
                loginButton.setClickable(false);
            }

            @Override
            public void hideLoading() {
                LoginBaseActivity.this.hideLoading();
                loginButton.setClickable(true);
            }

            @Override
            public void loadFail(String errorMessage) {
                // On failure the picker is hidden and organizations stays null, so onClick skips
                // the organization check and login proceeds with selectedOrganization null.
                organizationLayout.setVisibility(View.GONE);
            }

            @Override
            public void loadSuccess(ArrayList<Organization> result) {
                onOrganizationsLoaded(result);
            }
        });
    }

    /**
     * Confirm handler: clears the stored serial, then reads getDeviceSerial again so the label
     * shows the value it now returns.
     */
    private void onRefreshConfirmed(DialogInterface dialog, int which) {
        SystemUtils.clearDeviceSerial();
        macText.setText(SystemUtils.getDeviceSerial());
    }

    private void initViews() {

        titleText = (TextView) findViewById(R.id.tv_login_title);
        hostAddressText = (TextView) findViewById(R.id.tv_current_host);
        macText = (TextView) findViewById(R.id.login_mac_tv);
        versionText = (TextView) findViewById(R.id.version_tv);
        userNameEdit = (EditText) findViewById(R.id.userNameEt);
        loginButton = (Button) findViewById(R.id.login_btn);
        systemLoginButton = (Button) findViewById(R.id.login_btn_system);
        ipLoginButton = (Button) findViewById(R.id.login_btn_ip);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLL);
        organizationLayout = (LinearLayout) findViewById(R.id.llt_organization_list);
        organizationSpinner = (AppCompatSpinner) findViewById(R.id.spin_organization);

        macText.setText(SystemUtils.getDeviceSerial());
        userNameEdit.setText(AppSettings.getAccount());
        versionText.setText(getResources().getString(R.string.current_version, SystemUtils.getVersionName()));
        String host = AppSettings.getServerIp();
        // Only the part before the first colon is shown; for example "host:8080" is displayed as
        // "host".
        hostAddressText.setText(getResources().getString(R.string.setting_host_address) + ": " + host.split(":")[0]);

        SystemUtils.applyTypeface(macText, versionText, userNameEdit, loginButton, systemLoginButton, ipLoginButton, titleText, hostAddressText);

        loginButton.setOnClickListener(this);
        systemLoginButton.setOnClickListener(this);
        ipLoginButton.setOnClickListener(this);
        organizationLayout.setOnClickListener(this);
    }

    private void doLogin() {
        String loginName = userNameEdit.getText().toString().trim();
        loginPresenter.login(loginName, selectedOrganization, new LoadCallback<LoginInfo>() {

            // Hides the progress bar before onLoginSuccess runs, then finishes this activity, so
            // the screen closes only after the subclass hook has returned.
            public void onLoginInfoLoaded(final LoginInfo loginInfo) {
                //提交成功，关闭当前Activity
                ToastUtil.showToast(getString(R.string.login_success));
                LoginBaseActivity.this.hideLoading();
                onLoginSuccess();
                LoginBaseActivity.this.finish();
            }

            @Override
            public void loadFail(String errorMessage) {
                // On failure the screen stays open with the entered name kept, so the user can try
                // again.
                ToastUtil.showToast(errorMessage);
                LoginBaseActivity.this.hideLoading();
            }

            @Override
            public void loadSuccess(LoginInfo result) {
                onLoginInfoLoaded(result);
            }
        });
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 登录成功后的处理操作
     */
    protected abstract void onLoginSuccess();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {

            // The checks run in order: a blank name first, then a missing organization, which
            // counts only when more than one was loaded. showLoading runs before doLogin so the
            // progress bar appears before the request starts.
            if (StringUtils.isBlank(userNameEdit.getText())) {
                ToastUtil.showToast(getString(R.string.login_account_error));
            } else if (organizations != null && organizations.size() > 1 && selectedOrganization == null) {
                ToastUtil.showToast(getString(R.string.please_select_organization_first));
            } else {
                showLoading();
                doLogin();
            }

        } else if (id == R.id.login_btn_system) {
            gotoSystemSetting();
        } else if (id == R.id.login_btn_ip) {
            ServerHostActivity.start(this);
        } else if (id == R.id.llt_organization_list) {
            // Tapping anywhere on the organization row opens the spinner's drop-down.
            organizationSpinner.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        disableGlobalNotice();

        loginPresenter = new LoginPresenter();
        initViews();
        // initViews must run first, because the load callbacks use organizationLayout,
        // organizationSpinner and loginButton.
        loadOrganizations();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            long time = System.currentTimeMillis();
            //0表示第一次连续按，记录第一次按键的时间
            if (lastKeyTime == 0 || time - lastKeyTime < 300) {
                lastKeyTime = time;
            } else {
                rightPressCount = 0;
                lastKeyTime = 0;
                return super.onKeyDown(keyCode, event);
            }

            rightPressCount++;
            //连续按满五次后停止计数
            if (rightPressCount >= 5) {
                // Because counting restarts from -100, a continued burst of presses cannot reach 5
                // again until the streak is reset.
                rightPressCount = -100;
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else {
            //将连按清0，因为做第二次连按时，它是第一次
            rightPressCount = 0;
            // Left presses share lastKeyTime with the right streak, so a quick left press right
            // after a right press continues the timing instead of starting it fresh.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                long time = System.currentTimeMillis();
                //0表示第一次连续按，记录第一次按键的时间
                if (lastKeyTime == 0 || time - lastKeyTime < 300) {
                    lastKeyTime = time;
                } else {
                    leftPressCount = 0;
                    lastKeyTime = 0;
                    return super.onKeyDown(keyCode, event);
                }

                leftPressCount++;

                //连续按满五次，提示刷新序列号
                if (leftPressCount >= 5) {
                    leftPressCount = -100;
                    // Confirming replaces the device serial and cancelling resets the count;
                    // returning true consumes this fifth press.
                    new AlertDialog.Builder(this, R.style.dialog_holo)
                            .setTitle(R.string.warm_prompt)
                            .setMessage(R.string.login_refresh_serial)
                            .setPositiveButton(getString(R.string.confirm), this::onRefreshConfirmed)
                            .setNegativeButton(R.string.cancel, this::resetLeftPressCount)
                            .show();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } else {
                // Any other key breaks the left streak, but lastKeyTime is left unchanged.
                leftPressCount = 0;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
