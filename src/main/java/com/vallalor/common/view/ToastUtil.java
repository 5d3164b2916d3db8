/*
 * Shows one toast at a time. Each show cancels the previous toast held in the shared currentToast
 * and builds a fresh long-duration one from AppCache.context, so that context must be set first.
 */
package com.vallalor.common.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.vallalor.lib.cache.AppCache;

public class ToastUtil {

    /**
     * Holds the last toast created; cancelToast acts on it and createToast replaces it.
     */
    public static Toast currentToast;

    /**
     * 取消当前Toast
     */
    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * Uses a default size of 22, which TextView.setTextSize reads as scaled pixels.
     */
    public static void showToast(String msg) {
        showToastSized(msg, 22);
    }

    public static void showToastSized(String msg, int textSize) {
        // Null or empty messages are dropped, and the previous toast stays visible.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        createToast();
        currentToast.setText(msg);
        // Resizes only when the toast view is a ViewGroup whose first child is a TextView;
        // otherwise the default size stays.
        if (currentToast.getView() instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) currentToast.getView();
            if (vg.getChildCount() > 0) {
                View view = vg.getChildAt(0);
                if (view instanceof TextView)
                    ((TextView) view).setTextSize(textSize);
            }
        }
        currentToast.show();
    }

    private static Toast createToast() {
        cancelToast();
        currentToast = Toast.makeText(AppCache.context, "", Toast.LENGTH_LONG);
        return currentToast;
    }

}
