/*
 * Lets the user replace the stored PG password after proving they know the current one.
 * onCreateView inflates the layout, binds three text fields and wires the confirm button to
 * submit. submit checks the old entry against AppSettings, requires the two new entries to match,
 * and passes the result to savePassword, which writes AppSettings and posts an event-bus message.
 * A blank new password is saved only after the user confirms a warning dialog, and each failed
 * check ends in a toast.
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
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.bus.EventBus;

public class PGChangePwdFragment extends WsxtBaseFragment {

    private View rootView;
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;
    Button btnConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pg_change_password, container, false);
        etOldPassword = (EditText) rootView.findViewById(R.id.edt_password_old);
        etNewPassword = (EditText) rootView.findViewById(R.id.edt_password_new);
        etConfirmPassword = (EditText) rootView.findViewById(R.id.edt_password_again);
        btnConfirm = (Button) rootView.findViewById(R.id.btn_new_password_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return rootView;
    }

    /**
     * Every entry is trimmed before it is compared, so leading and trailing spaces never count: an
     * old entry of " 12 " matches a stored "12". On success the method returns early, so the toast
     * at the end runs only on the two failure branches. Each of those branches sets stringId, so
     * the -1 start value never reaches getString.
     */
    public void submit() {
        String oldPwd = etOldPassword.getText().toString().trim();
        int stringId = -1;
        if (oldPwd.equals(AppSettings.getPgPassword())) {
            final String newPwd = etNewPassword.getText().toString().trim();
            if (newPwd.equals(etConfirmPassword.getText().toString().trim())) {
                // An entry made only of spaces trims to "" and takes this path. Pressing ensure
                // saves the empty password; cancel has a null listener, so the dialog just closes
                // and nothing is stored.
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
                }else {
                    savePassword(newPwd);
                }
                return;
            } else {
                stringId = R.string.pg_pwd_incorrect;
            }
        } else {
            stringId = R.string.pg_old_password_incorrect;
        }
        ToastUtil.showToast(getString(stringId));
    }

    /**
     * The setting is written before the bus message is posted, so anything triggered by the
     * message runs after the new value is stored.
     */
    private void savePassword(String password) {
        AppSettings.setPgPassword(password);
        EventBus.getInstance().post(new Object[]{3000007});
    }
}
