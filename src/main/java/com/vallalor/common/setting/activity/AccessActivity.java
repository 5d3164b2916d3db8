package com.vallalor.common.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.vallalor.common.R;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.cache.ApiCache;
import com.vallalor.common.entity.response.AccountInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.service.TimerService;
import com.vallalor.common.setting.info.LogoffPresenter;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.ActivityStack;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

/**
 * Shows the account access info and handles logout.
 */
public class AccessActivity extends WsxtBaseActivity implements LoadCallback {

  /**
   * TextView related to Login account.
   */
  TextView loginAccountView;

  /**
   * TextView related to Device Alias.
   */
  TextView aliasView;

  /**
   * TextView related to the package name.
   */
  TextView packageNameView;

  /**
   * TextView related to MAC address.
   */
  TextView macView;

  TableRow authAccountRow;

  TableRow authPwdRow;

  TextView authAccountView;

  TextView authPwdView;

  TableRow organizationRow;

  TextView organizationView;

  /**
   * The Return button.
   */
  View backView;

  LogoffPresenter logoffPresenter;

  private boolean showBackBtn;

  private void initViews() {

    loginAccountView = (TextView) findViewById(R.id.tvLoginAccount);
    aliasView = (TextView) findViewById(R.id.tvDeviceAlias);
    packageNameView = (TextView) findViewById(R.id.tvPackageName);
    authAccountView = (TextView) findViewById(R.id.tv_auth_account);
    authPwdView = (TextView) findViewById(R.id.tv_auth_pwd);
    authAccountRow = (TableRow) findViewById(R.id.tr_auth_account);
    authPwdRow = (TableRow) findViewById(R.id.tr_auth_pwd);
    macView = (TextView) findViewById(R.id.tvMac);
    // Filled from getMacAddress once, when the views are built.
    macView.setText(SystemUtils.getMacAddress());
    organizationRow = (TableRow) findViewById(R.id.tr_access_organization);
    organizationView = (TextView) findViewById(R.id.tv_organization);

    // The organization row is hidden when no organization is saved.
    Organization organization = AppSettings.getOrganization();
    if (organization != null) {
      organizationRow.setVisibility(View.VISIBLE);
      organizationView.setText(organization.name);
    } else {
      organizationRow.setVisibility(View.GONE);
    }

    findViewById(R.id.loginoutBtn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        onLogoutClick(view);
      }
    });

    // Initializes the return button.
    backView = findViewById(R.id.llt_back);
   backView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackClick(view);
      }
    });

    // showBackBtn must already have been read from the intent before this runs.
    if (showBackBtn) {
      backView.setVisibility(View.VISIBLE);
    } else {
      backView.setVisibility(View.GONE);
    }
  }

  /**
   * when click on {Logout Button}, it will invoke this func.
   *
   * @param v current view
   */
  private void onLogoutClick(View v) {

    // The dialog can be cancelled, but that does not stop the request; onLogoffFinished still runs
    // when it answers.
    final ProgressDialog dialog = new ProgressDialog(this, R.style.dialog_custom);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setMessage(getResources().getString(R.string.logout));
    dialog.setIndeterminate(false);
    dialog.setCancelable(true);
    dialog.show();
    // Logout goes ahead whether the server call succeeds or fails.
    logoffPresenter.logoff(success -> onLogoffFinished(dialog, success));
  }

  /**
   * When go back to launcher screen, it will invoke this func.
   *
   * @param v current view
   */
  private void onBackClick(View v) {
    // finish current activity
    finish();
  }

  /**
   * start the {@link AccessActivity}.
   *
   * @param context the context.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, AccessActivity.class);
    context.startActivity(intent);
  }

  /**
   * Start the {@link AccessActivity} with the back button shown.
   * @param context the context.
   */
  public static void startWithBackButton(Context context) {
    Intent intent = new Intent(context, AccessActivity.class);
    // The key must match the one read in getIntentData.
    intent.putExtra("isShowBackBtn", true);
    context.startActivity(intent);
  }

  /**
   * Shows the account info.
   *
   * @param account the account.
   */
  public void showAccountInfo(AccountInfo account) {
    loginAccountView.setText(account.account);
    aliasView.setText(account.alias);
    packageNameView.setText(account.packName);

    // Both auth rows are shown only when the account and the password are both non-blank;
    // otherwise both are hidden.
    if (StringUtils.isNotBlank(account.authAccount) && StringUtils.isNotBlank(account.authPassword)) {
      authAccountRow.setVisibility(View.VISIBLE);
      authPwdRow.setVisibility(View.VISIBLE);
      authAccountView.setText(account.authAccount);
      authPwdView.setText(account.authPassword);
    } else {
      authAccountRow.setVisibility(View.GONE);
      authPwdRow.setVisibility(View.GONE);
    }
  }

  @Override
  protected void getIntentData(Intent intent) {
    super.getIntentData(intent);
    // A missing extra means no back button.
    showBackBtn = intent.getBooleanExtra("isShowBackBtn", false);
  }

  /**
   * on Log Finished.
   *
   * @param dialog  the dialog to show.
   * @param success true if the logout api is successfully, otherwise return false.
   */
  private void onLogoffFinished(ProgressDialog dialog, boolean success) {
    //whether the logoff api success or not, do the logout.
    //back up the host info and set it again after clearing the cache
    dialog.dismiss();
    // Must be read before AppCache.clear(), because it is restored from this local copy
    // afterwards.
    String serverHost = AppSettings.getServerHost();

    //clear cache
    AppCache.clear();
    //reset host info to Settings after clear
    AppSettings.setServerIp(serverHost);

    //finish all other activities
    ActivityStack.finishOthers(this);
    //delete api cache
    ApiCache.deleteAll();

    // stop timer service
    TimerService.stopService(AppCache.context);

    //notify other components of the logout
    EventBus.getInstance().post(2000005);
    // All four tags are posted without a payload.
    EventBus.getInstance().post(1000010);
    EventBus.getInstance().post(2005100);
    EventBus.getInstance().post(1000002);

    finish();
  }

  @Override
  public void loadFail(String errorMessage) {
    ToastUtil.showToast(errorMessage);
  }

  /**
   * @param result the loaded object.
   */
  @Override
  public void loadSuccess(Object result) {
    // The result must be an AccountInfo; any other type throws ClassCastException.
    showAccountInfo((AccountInfo) result);
  }


  /**
   * @param savedInstanceState If the activity is being re-initialized after previously being shut down
   *     then this Bundle contains the data it most recently supplied in
   *     {@link #onSaveInstanceState(Bundle)}.  <b><i>Note: Otherwise it is null.</i></b>
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_access);

    logoffPresenter = new LogoffPresenter();
    // The answer writes into views found in initViews, so it must not arrive before initViews has
    // run.
    logoffPresenter.loadAccountInfo(this);

    // init view here
    initViews();
  }
}
