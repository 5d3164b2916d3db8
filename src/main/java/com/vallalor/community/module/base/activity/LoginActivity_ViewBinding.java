/*
 * ButterKnife binding for LoginActivity. The constructor finds each bound field of the activity by
 * id in the source view and wires the sign-in, system-setting and host-setting views to clickView;
 * unbind undoes all of this. The three click views are kept in fields so unbind can remove their
 * listeners. The target reference is both the link to the activity and the guard that lets unbind
 * run only once.
 */
package com.vallalor.community.module.base.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallalor.community.R;

public class LoginActivity_ViewBinding implements Unbinder {
   /**
    * Set in the constructor and cleared by unbind; null means the bindings have been released.
    */
   private LoginActivity target;
    private View signInView;
    private View systemSettingView;
    private View hostSettingView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        // A required lookup fails with the quoted field description when the id is missing from
        // the source view, so every id here must exist in that layout.
        target.edtUserName = Utils.findRequiredViewAsType(source, R.id.edt_login_username, "field 'edtUserName'", EditText.class);
        target.chkAutoLogin = Utils.findRequiredViewAsType(source, R.id.chk_login_auto_login, "field 'chkAutoLogin'", CheckBox.class);
        // One lookup serves both the field and the click listener, and castView checks that the
        // view really is a TextView.
        View view = Utils.findRequiredView(source, R.id.tv_login_sign_in, "field 'tvSignIn' and method 'clickView'");
        target.tvSignIn = Utils.castView(view, R.id.tv_login_sign_in, "field 'tvSignIn'", TextView.class);
        this.signInView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap on sign-in does not call clickView twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_system_setting, "field 'tvSystemSetting' and method 'clickView'");
        target.tvSystemSetting = Utils.castView(view, R.id.tv_login_system_setting, "field 'tvSystemSetting'", TextView.class);
        this.systemSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_host_setting, "field 'tvHostSetting' and method 'clickView'");
        target.tvHostSetting = Utils.castView(view, R.id.tv_login_host_setting, "field 'tvHostSetting'", TextView.class);
        this.hostSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickView(p0);
            }
        });
        // Fields without click handlers are plain typed lookups.
        target.lltLoading = Utils.findRequiredViewAsType(source, R.id.llt_login_loading_layout, "field 'lltLoading'", LinearLayout.class);
        target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tv_login_mac, "field 'tvSerial'", TextView.class);
        target.tvServerHost = Utils.findRequiredViewAsType(source, R.id.tv_login_server_host, "field 'tvServerHost'", TextView.class);
        target.spinOrganization = Utils.findRequiredViewAsType(source, R.id.spin_organization, "field 'spinOrganization'", Spinner.class);
        target.ivOrganization = Utils.findRequiredViewAsType(source, R.id.iv_organization, "field 'ivOrganization'", ImageView.class);
    }

    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.edtUserName = null;
            target.chkAutoLogin = null;
            target.tvSignIn = null;
            target.tvSystemSetting = null;
            target.tvHostSetting = null;
            target.lltLoading = null;
            target.tvSerial = null;
            target.tvServerHost = null;
            target.spinOrganization = null;
            target.ivOrganization = null;
            // Listeners are removed so the views no longer call into the released activity.
            this.signInView.setOnClickListener((View.OnClickListener)null);
            this.signInView = null;
            this.systemSettingView.setOnClickListener((View.OnClickListener)null);
            this.systemSettingView = null;
            this.hostSettingView.setOnClickListener((View.OnClickListener)null);
            this.hostSettingView = null;
        }
    }
}
