/*
 * Sets a PG password without asking for any previous one. The two entries must match after
 * trimming, and the value is then written through AppSettings and announced on the event bus with
 * the same message the change and reset screens post. onCreateView binds the fields and routes the
 * button click through onConfirmClick to submit. A blank password is accepted only after the user
 * confirms a warning dialog, and a mismatch shows a toast and saves nothing.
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

public class PGNewPwdFragment extends WsxtBaseFragment {

    private View rootView;
    EditText etPassword;
    EditText etPasswordAgain;
    Button btnConfirm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pg_new_password, container, false);
        etPassword = (EditText) rootView.findViewById(R.id.edt_password_new);
        etPasswordAgain = (EditText) rootView.findViewById(R.id.edt_password_again);
        btnConfirm = (Button) rootView.findViewById(R.id.btn_new_password_confirm);
        btnConfirm.setOnClickListener(view -> onConfirmClick(view));
        return rootView;
    }

    private void onConfirmClick(View view) {
        submit();
    }

    /**
     * Trimming makes "ab" and " ab " equal. An entry of only spaces becomes "" and goes to the
     * confirmation dialog instead of being saved at once.
     */
    public void submit() {
        final String password = etPassword.getText().toString().trim();
        if (password.equals(etPasswordAgain.getText().toString().trim())) {
            if(password.equals("")){
                new AlertDialog.Builder(getActivity(), R.style.dialog_holo)
                        .setTitle(R.string.warm_prompt)
                        .setMessage(R.string.pg_password_empty)
                        .setPositiveButton(getString(R.string.ensure), (dialog, which) -> onEmptyPasswordConfirmed(password, dialog, which))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }else {
                savePassword(password);
            }
        } else {
            ToastUtil.showToast(getString(R.string.pg_pwd_incorrect));
        }
    }

    /**
     * The dialog and which arguments are ignored. Only the positive button leads here; the
     * negative button has a null listener, so cancel just dismisses without saving.
     */
    private void onEmptyPasswordConfirmed(String password, DialogInterface dialog, int which) {
        savePassword(password);
    }

    /**
     * The value is stored before the event is posted, so receivers of the message run after the
     * write.
     */
    private void savePassword(String password) {
        AppSettings.setPgPassword(password);
        EventBus.getInstance().post(new Object[]{3000007});
    }
}
