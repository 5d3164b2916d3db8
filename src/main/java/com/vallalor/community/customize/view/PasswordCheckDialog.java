package com.vallalor.community.customize.view;

import android.content.Context;
import android.view.KeyEvent;

import com.vallalor.common.view.PasswordDialog;

/**
 * Asks for a password and calls the listener once, on an exact match. A wrong entry keeps the
 * dialog open and shows a toast; cancel and BACK only close it.
 */
public class PasswordCheckDialog extends PasswordDialog {

    public PasswordCheckDialog(Context context) {
        super(context);
    }

    public void checkPassword(String password, OnPasswordCheckedListener listener) {
        showPassword(password, new Callback() {
            @Override
            public void onConfirm() {
                listener.onPasswordChecked();
            }

            @Override
            public void onKey(int keyCode, KeyEvent event) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public interface OnPasswordCheckedListener {
        void onPasswordChecked();
    }
}
