package com.vallalor.lib.sys;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.vallalor.lib.util.SystemUtils;

import java.util.List;

/**
 * Power commands of the box, run through its shell as root.
 */
public class SysCheck {

    /**
     * Reboots at the configured reboot time; true when the shell accepted the command.
     */
    public static boolean tryReboot() {
        return SystemUtils.runAsRoot("reboot");
    }

    public static void reboot() {
        SystemUtils.runAsRoot("reboot");
    }

    public static void shutdown() {
        SystemUtils.runAsRoot("reboot -p");
    }

    /**
     * The app's own start check failed: the process ends.
     */
    public static void handleCheckFailure() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns the device policy manager when an admin of this package is active, else null.
     */
    public static DevicePolicyManager lockDevice(Activity activity, String reason, int requestCode) {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> admins = dpm == null ? null : dpm.getActiveAdmins();
        if (admins != null) {
            for (ComponentName admin : admins) {
                if (admin.getPackageName().equals(activity.getPackageName())) {
                    return dpm;
                }
            }
        }
        return null;
    }
}
