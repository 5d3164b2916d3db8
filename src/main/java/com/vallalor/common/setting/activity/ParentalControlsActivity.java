/*
 * Screen for setting, changing or resetting a parental-control password. onCreate reads the stored
 * password. If there is none, the new-password fragment fills the content frame; otherwise the
 * "already set" panel shows, and its buttons swap in the change or reset fragment. While a
 * fragment covers a set password, the back key returns to the panel instead of leaving. Between
 * onStart and onStop it listens on the bus for tag 3000007, which toasts and finishes with
 * RESULT_OK.
 */
package com.vallalor.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vallalor.common.R;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.presenter.AppPresenter;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.setting.fragment.PGChangePwdFragment;
import com.vallalor.common.setting.fragment.PGNewPwdFragment;
import com.vallalor.common.setting.fragment.PGResetPwdFragment;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.util.SystemUtils;

@SubHost
public class ParentalControlsActivity extends WsxtBaseActivity {

  FrameLayout fltOperationContent;

  LinearLayout lltPasswordAlreadySet;

  /**
   * Null means no password is stored; it picks the first panel and governs back-key handling.
   */
  private String pgPassword;

  /**
   * Filled from the "isShowBackBtn" extra; false if the extra is absent.
   */
  private boolean isShowBackBtn;

  View vBack;

  private void initViews() {

    fltOperationContent = (FrameLayout)findViewById(R.id.flt_pg_operation_content);
    lltPasswordAlreadySet = (LinearLayout)findViewById(R.id.llt_pg_password_already_set);

    new AppPresenter().loadAppConfig(new LoadCallback<AppConfig>() {
      @Override
      public void loadSuccess(AppConfig result) {
        onConfigLoaded(result);
      }


      @Override
      public void loadFail(String errorMessage) {

      }

      public void onConfigLoaded(AppConfig appConfig) {
      }
    });

    // No password yet, so the user goes straight to creating one; the panel's buttons stay hidden.
    if (pgPassword == null) {
      switchNewPwdFragment();
    } else {
      lltPasswordAlreadySet.setVisibility(View.VISIBLE);
    }

    findViewById(R.id.btn_pg_change_password).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchChangePwdFragment();
      }
    });

    findViewById(R.id.btn_pg_forgot_password).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switchResetPwdFragment();
      }
    });
  }

  /**
   * @param context       the context.
   * @param showBackBtn   showBackBtn.
   */
  public static void start(Context context, boolean showBackBtn) {
    // Passes the extra that getIntentData reads back.
    Intent intent = new Intent(context, ParentalControlsActivity.class);
    intent.putExtra("isShowBackBtn", showBackBtn);
    context.startActivity(intent);
  }

  /**
   * Each switch hides the panel and shows the frame, then replaces the frame's content with a new
   * fragment instance, so only one fragment shows at a time.
   */
  private void switchChangePwdFragment() {
    lltPasswordAlreadySet.setVisibility(View.GONE);
    fltOperationContent.setVisibility(View.VISIBLE);
    getSupportFragmentManager().beginTransaction().replace(R.id.flt_pg_operation_content, new PGChangePwdFragment()).commit();
  }

  private void switchNewPwdFragment() {
    lltPasswordAlreadySet.setVisibility(View.GONE);
    fltOperationContent.setVisibility(View.VISIBLE);
    getSupportFragmentManager().beginTransaction().replace(R.id.flt_pg_operation_content, new PGNewPwdFragment()).commit();
  }

  private void switchResetPwdFragment() {
    lltPasswordAlreadySet.setVisibility(View.GONE);
    fltOperationContent.setVisibility(View.VISIBLE);
    getSupportFragmentManager().beginTransaction().replace(R.id.flt_pg_operation_content, new PGResetPwdFragment()).commit();
  }

  @Override
  protected void getIntentData(Intent intent) {
    super.getIntentData(intent);
    isShowBackBtn = intent.getBooleanExtra("isShowBackBtn", false);
  }

  @Override
  public void onBackPressed() {
    // Finishes with RESULT_OK, the same result onConfirmPassword sets.
    setResult(RESULT_OK);
    finish();
  }

  @Sub(tag = 3000007)
  public void onConfirmPassword() {
    ToastUtil.showToast(getString(R.string.pg_pwd_set_success));
    setResult(RESULT_OK);
    finish();
  }

  /**
   * @param savedInstanceState If the activity is being re-initialized after previously being shut down
   *     then this Bundle contains the data it most recently supplied in
   *     {@link #onSaveInstanceState(Bundle)}.  <b><i>Note: Otherwise it is null.</i></b>
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_parental_controls);
    // Read once before initViews and onKeyDown use it; this activity never sees later changes in
    // AppSettings.
    pgPassword = AppSettings.getPgPassword();

    // Show back button
    vBack = findViewById(R.id.llt_back);
    // Finishes without setting a result, unlike onBackPressed.
    vBack.setOnClickListener(view -> finish());
    if (isShowBackBtn) {
      vBack.setVisibility(View.VISIBLE);
    } else {
      vBack.setVisibility(View.GONE);
    }
    // init view here
    initViews();
  }


  /**
   * @param keyCode the key code.
   * @param event   the key event.
   * @return true if the key is handled, otherwise the result of the super class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (SystemUtils.isBackKey(keyCode)) {
      // Applies only when a password exists and a fragment is showing. For example, after opening
      // the change fragment, the first back shows the panel again and the second leaves. With no
      // password, back proceeds normally.
      if (pgPassword != null && lltPasswordAlreadySet.getVisibility() == View.GONE) {
        lltPasswordAlreadySet.setVisibility(View.VISIBLE);
        fltOperationContent.setVisibility(View.GONE);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with unregister in onStop, so events arrive only while the activity is started.
    EventBus.getInstance().register(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    EventBus.getInstance().unregister(this);
  }
}
