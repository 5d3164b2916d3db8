/*
 * Overwrites the PG password using the settings password instead of the old PG password. submit
 * resolves the settings password from the AppConfig held by AppSettings and compares it with the
 * trimmed entry. It then applies the same match, empty-confirm and save flow as the change screen,
 * with savePassword writing AppSettings and posting the shared event-bus message. A failure shows
 * a toast naming which check failed.
 */
package com.vallalor.common.setting.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseFragment;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;

public class PGResetPwdFragment extends WsxtBaseFragment {

    private View rootView;
    EditText etAdminPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;
    Button btnConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pg_reset_password, container, false);
        etAdminPassword = (EditText) rootView.findViewById(R.id.edt_password_admin);
        etNewPassword = (EditText) rootView.findViewById(R.id.edt_password_new);
        etConfirmPassword = (EditText) rootView.findViewById(R.id.edt_password_again);
        btnConfirm = (Button) rootView.findViewById(R.id.btn_new_password_confirm);
        btnConfirm.setOnClickListener(view -> onConfirmClick(view));
        return rootView;
    }

    private void onConfirmClick(View view) {
        submit();
    }

    public void submit() {
        String adminPwd = etAdminPassword.getText().toString().trim();
        int stringId = -1;
        // If there is no config, or the config has no settingPassword, a fixed built-in value is
        // compared instead, so the screen still works before any config is available.
        AppConfig appConfig = AppSettings.getAppConfig();
        String setPwd;
        if (appConfig != null && appConfig.settingPassword != null)
            setPwd = appConfig.settingPassword;
        else
            setPwd = "1234";
        // The comparison is exact and case-sensitive after trimming the entry; the expected value
        // itself is not trimmed.
        if (adminPwd.equals(setPwd)) {
            final String newPwd = etNewPassword.getText().toString().trim();
            if (newPwd.equals(etConfirmPassword.getText().toString().trim())) {
                // A new password that trims to "" needs explicit confirmation. Cancel closes the
                // dialog with nothing saved.
                if(newPwd.equals("")){
                    new AlertDialog.Builder(getActivity(), R.style.dialog_holo)
                            .setTitle(R.string.warm_prompt)
                            .setMessage(R.string.pg_password_empty)
                            .setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    savePassword(newPwd);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                }else{
                    savePassword(newPwd);
                }
                // Returning here keeps the toast below for the two failure branches only, and both
                // of them set stringId first.
                return;
            } else {
                stringId = R.string.pg_pwd_incorrect;
            }
        } else {
            stringId = R.string.pg_admin_pwd_incorrect;
        }
        ToastUtil.showToast(getString(stringId));
    }

    /**
     * Writes before posting, so anything reacting to the bus message runs after the new password
     * is stored.
     */
    private void savePassword(String password) {
        AppSettings.setPgPassword(password);
        EventBus.getInstance().post(new Object[]{3000007});
    }
}
