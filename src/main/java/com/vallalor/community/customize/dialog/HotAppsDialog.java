/*
 * The constructor is private, so a popup is built and shown in one step through show. Each app
 * becomes a row inflated into a vertical LinearLayout, with its icon loaded by ImageLoader from
 * the icon path after the base URL is prepended. The listener is held for the dialog's lifetime.
 * Every path that calls the listener dismisses the dialog first.
 */
package com.vallalor.community.customize.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallalor.common.entity.response.HotApp;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.community.R;
import com.vallalor.lib.util.ImageLoader;

import java.util.List;

/**
 * Lists the hot apps one per row in a popup whose top left corner sits at the given window
 * position. OK on a row launches that app; LEFT and RIGHT close the popup and tell the listener which
 * way the user moved; BACK only closes it.
 */
public class HotAppsDialog extends Dialog {

    private final OnHotAppListener listener;

    /**
     * An empty apps list builds a popup with no rows.
     */
    private HotAppsDialog(Activity activity, int x, int y, List<HotApp> apps, OnHotAppListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (HotApp app : apps) {
            View row = inflater.inflate(R.layout.item_third_apps, list, false);
            // Rows are made focusable so D-pad focus can land on them and OK triggers their click
            // listener.
            row.setFocusable(true);
            ((TextView) row.findViewById(R.id.tv_third_apps_name)).setText(app.name);
            ImageLoader.loadImage(activity, AppSettings.prependBaseUrl(app.icon),
                    (ImageView) row.findViewById(R.id.iv_third_apps_icon));
            // The popup closes before the listener receives the chosen app.
            row.setOnClickListener(v -> {
                dismiss();
                listener.onAppSelected(app);
            });
            list.addView(row);
        }
        setContentView(list);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With TOP and START gravity, x and y are offsets from the window's top left corner. For
        // example, x 300 and y 120 place the popup 300 px right and 120 px down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        // Wrapping content lets the popup's size follow the number and width of its rows.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public static void show(Activity activity, int x, int y, List<HotApp> apps, OnHotAppListener listener) {
        new HotAppsDialog(activity, x, y, apps, listener).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // LEFT and RIGHT are consumed by returning true, so they never reach the default handling.
        // Every other key, BACK included, goes to Dialog, whose default handling closes the popup
        // on BACK.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            dismiss();
            listener.onMoveLeft();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            dismiss();
            listener.onMoveRight();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnHotAppListener {
        void onAppSelected(HotApp app);

        void onMoveLeft();

        void onMoveRight();
    }
}
