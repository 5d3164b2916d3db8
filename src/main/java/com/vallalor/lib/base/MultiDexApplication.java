/*
 * Installs secondary dex files at attach time, but only on API levels below Lollipop. It detects a
 * changed build by comparing the classes.dex digest in the APK manifest with the digest stored in
 * SharedPreferences named after versionName. When the two differ or no digest can be read, it
 * starts FirstLaunchActivity in a new task and blocks while polling for that activity to save the
 * new digest, then installs MultiDex itself. A process whose name contains ':first' skips all of
 * this.
 */
package com.vallalor.lib.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class MultiDexApplication extends Application {
    /**
     * Returns the name of the running process whose pid matches this one, or null when none
     * matches or any lookup step throws.
     */
    public static String getCurrentProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo info : list) {

                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Reads the installed APK's JAR manifest entry for classes.dex and returns its SHA-256 digest,
     * else its SHA1 digest, else null. A missing entry or an unreadable file also yields null.
     */
    private String getDexDigest(Context context) {

        String sourceDir = context.getApplicationInfo().sourceDir;

        try {
            JarFile jarFile = new JarFile(sourceDir);
            //从APK清单中读取classes.dex的摘要,优先SHA-256.
            Attributes attrs = jarFile.getManifest().getEntries().get("classes.dex");
            String digestName;
            if (!TextUtils.isEmpty(attrs.getValue("SHA-256-Digest"))) {
                digestName = "SHA-256-Digest";
            } else if (!TextUtils.isEmpty(attrs.getValue("SHA1-Digest"))) {
                digestName = "SHA1-Digest";
            } else {
                return null;
            }

            return attrs.getValue(digestName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFirstLaunchProcess() {
        String processName = getCurrentProcessName(this);

        if (processName != null && processName.contains(":first")) {
            return true;
        }

        return false;
    }

    protected boolean needsDexReload(Context context) {
        //如果Dex开启为验证模式，其SHA-1或SHA-256校验码即可用来升级检测.
        String currentDigest = getDexDigest(context);
        PackageInfo info = getPackageInfo(context);
        // MODE_MULTI_PROCESS lets this process see the digest written by the other process. The
        // file is named after versionName, so each version starts without a stored digest.
        SharedPreferences sp = context.getSharedPreferences(info.versionName, MODE_MULTI_PROCESS);
        String lastDigest = sp.getString("dex-Digest", "");

        // A null digest always counts as changed, so a build without manifest digests waits on
        // every cold start.
        return currentDigest == null || !currentDigest.equals(lastDigest);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Lollipop and later load all dex files natively, so only older versions run this. The
        // ':first' process skips it so that it never waits on itself.
        if (!isFirstLaunchProcess() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (needsDexReload(base)) {
                waitForDexExtraction(base);
            }
            MultiDex.install(this);
        }
    }

    public PackageInfo getPackageInfo(Context context) {

        PackageManager pm = context.getPackageManager();

        PackageInfo info;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
        }

        return info;
    }

    public void saveDexDigest(Context context) {
        PackageInfo info = getPackageInfo(context);
        SharedPreferences sp = context.getSharedPreferences(info.versionName, MODE_MULTI_PROCESS);
        sp.edit().putString("dex-Digest", getDexDigest(context)).commit();
    }

    public void waitForDexExtraction(Context context) {
        Intent intent = new Intent(this, FirstLaunchActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        long startWait = System.currentTimeMillis();

        while (needsDexReload(context)) {
            try {
                // Gives up after 10 seconds, which is about 50 polls of 200 ms. attachBaseContext
                // then installs MultiDex anyway.
                if (System.currentTimeMillis() - startWait >= 10_000) {
                    break;
                }

                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (isFirstLaunchProcess()) {
            return;
        }
    }
}
