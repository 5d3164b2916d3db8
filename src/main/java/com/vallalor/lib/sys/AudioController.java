/*
 * Wraps system audio and display settings. Music volume is read and set on a 0-100 scale mapped to
 * the stream's device steps, while volumeUp and volumeDown move one raw step. All volume calls
 * share one static AudioManager that init fetches from AppCache.context, so init must run first.
 * Brightness is read from system settings (0-255) but set per window, and two checks report a
 * microphone or TV mode.
 */
package com.vallalor.lib.sys;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.vallalor.lib.cache.AppCache;

/**
 * Music volume on a 0-100 scale, screen brightness (0-255) and what the device can do.
 */
public class AudioController {

    private static AudioManager audioManager;

    public static boolean needsInit() {
        return audioManager == null;
    }

    public static void init() {
        audioManager = (AudioManager) AppCache.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * The top of the 0-100 scale.
     */
    public static int getMaxVolume() {
        return 100;
    }

    /**
     * The stream's own maximum, in device steps.
     */
    private static int getStreamMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getVolume() {
        // Scales steps to percent: 7 of 15 steps gives round(46.67) = 47.
        return Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / getStreamMaxVolume());
    }

    public static void setVolume(int volume) {
        // Percent to steps, rounded: 50 on a 15-step stream gives round(7.5) = 8, which reads back
        // as 53, so get after set may differ.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * getStreamMaxVolume() / 100f), 0);
    }

    public static void volumeUp() {
        step(1);
    }

    public static void volumeDown() {
        step(-1);
    }

    /**
     * Moves the volume one device step, within 0 and the maximum.
     */
    private static void step(int delta) {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta;
        // Clamped, so a step down at 0 or up at the maximum leaves the volume unchanged.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(getStreamMaxVolume(), volume)), 0);
    }

    /**
     * Wake-up words need a microphone on the device itself.
     */
    public static boolean supportsVoiceWakeup(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Turns automatic brightness off so that the chosen brightness holds.
     */
    public static void initBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getBrightness(Context context) {
        // 255 is the default when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps 0-255 to the window's 0-1 scale, so 128 gives about 0.5; only this activity's
        // window changes.
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
