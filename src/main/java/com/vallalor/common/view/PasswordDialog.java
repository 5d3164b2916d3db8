/*
 * Shows a password prompt and reports the outcome through a Callback. showPassword stores the
 * expected password and the callback, then shows the dialog. The first show runs onCreate, which
 * inflates the layout and wires the buttons in initViews. Confirm compares the typed text with the
 * stored password: a match calls onConfirm and closes the dialog, a mismatch shows an error toast
 * and leaves it open. Cancel calls onCancel and closes, and channel up and down keys are forwarded
 * to the callback while the dialog has focus.
 */
package com.vallalor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vallalor.common.R;

public class PasswordDialog extends Dialog {

    private Button cancelButton;
    private Button confirmButton;
    private Callback callback;
    private EditText passwordInput;
    private String confirmText;
    private String cancelText;
    private String password;

    public PasswordDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Runs once from onCreate, so button labels set after the first show are not applied. A custom
     * label replaces the layout text only when it is non-null.
     */
    private void initViews() {

        passwordInput = (EditText)findViewById(R.id.home_setting_password);
        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        if (callback != null) {
            callback.onCancel();
        }
        cancel();
    }

    /**
     * The match is exact and case-sensitive. If no password was given (null), every attempt fails
     * and only the toast appears. On a match, onConfirm runs before cancel(), so the callback sees
     * the dialog still showing.
     */
    private void onConfirmClick(View v) {
        String text = passwordInput.getText().toString();
        if (text.equals(password)) {
            if (callback != null) {
                callback.onConfirm();
            }
            cancel();
        } else {
            ToastUtil.showToast(getContext().getString(R.string.password_error));
        }
    }

    /**
     * Takes effect only if called before the first show, since the label is applied in initViews.
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Replaces any earlier callback and expected password, so later confirm presses check against
     * the newest value.
     */
    public void showPassword(String password, Callback callback) {
        this.password = password;
        this.callback = callback;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pg_password);
        initViews();
    }

    /**
     * Only the two channel keys reach the callback, and every key still goes to the base class.
     * Back therefore keeps closing the dialog through cancel, without calling callback.onCancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (callback != null) {
            if (keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
                callback.onKey(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface Callback {
        void onConfirm();

        void onKey(int keyCode, KeyEvent event);

        void onCancel();
    }

}
