/*
 * Screen with one switch tied to the stored decoder mode: checked means DecoderMode.SD and
 * unchecked means HD. The switch starts from the value in AppSettings, and each toggle writes the
 * new mode and marks the change as user-made.
 */
package com.vallalor.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.prefs.AppSettings;

/**
 *设置播放器解码格式的界面
 */
public class PlayerSettingActivity extends WsxtBaseActivity {


    private SwitchCompat decoderSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_player);
        initViews();
    }

    private void initViews() {
        decoderSwitch = (SwitchCompat) findViewById(R.id.switch_decode);
        // Any stored value other than SD, null included, shows the switch unchecked.
        if (DecoderMode.SD.equals(AppSettings.getDecoderMode())) {
            decoderSwitch.setChecked(true);
        } else {
            decoderSwitch.setChecked(false);
        }
        // Attached after setChecked, so setting the initial state triggers no write.
        decoderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AppSettings.setDecoderMode(checked ? DecoderMode.SD : DecoderMode.HD);
                AppSettings.markDecoderModeChangedByUser();
            }
        });
    }

    /**
     * start this activity.
     *
     * @param context the context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PlayerSettingActivity.class);
        context.startActivity(intent);
    }
}
