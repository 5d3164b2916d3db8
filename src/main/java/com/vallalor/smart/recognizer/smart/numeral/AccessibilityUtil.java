/*
 * Checks and requests accessibility access for the app through Android secure settings.
 * isAccessibilityEnabled reads the global switch and then the enabled-services list;
 * openAccessibilitySettings opens the system screen with request code 256.
 */
package com.vallalor.smart.recognizer.smart.numeral;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class AccessibilityUtil {
    public static boolean isAccessibilityEnabled(Activity activity){
        int accessibilityEnabled =0;
        try{
            accessibilityEnabled = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        }catch (Settings.SettingNotFoundException e){}
        if(accessibilityEnabled==1){
            String serviceString = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if(serviceString!=null){
                // Case-insensitive substring test: any listed service whose name contains this
                // package name counts.
                return  serviceString.toLowerCase().contains(activity.getPackageName().toLowerCase());
            }
        }
        return false;
    }

    public static boolean openAccessibilitySettings(Activity activity){
        try{
            activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),256);
            return  true;
        }catch (Exception e){}
        return false;
    }
}
