/*
 * Static helpers for app and device state: version data, locale and typeface choice,
 * remote-control key classification, screen metrics, network identity, a persistent device serial,
 * APK installation and root shell commands. The root helpers share one pattern: start su, write
 * commands to its stdin, close it so the shell exits, wait, treat exit code 0 as success, and
 * destroy the process. The serial lives in the CacheStore key system_serial and in an
 * external-storage file named wsxt, and getDeviceSerial, generateSerial, getSerialFromFile and
 * clearDeviceSerial work over both. Several methods without a Context argument rely on
 * AppCache.context being set.
 */
package com.vallalor.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vallalor.lib.R;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.CacheStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 系统相关工具，部分操作需要Root权限
 *
 */
public class SystemUtils {

    /**
     * 获取版本号，如：1.0.0
     */
    public static String getVersionName() {
        // Reads AppCache.context, so it must be set. Missing package info or a missing version
        // name gives an empty string.
        PackageInfo packageInfo = getPackageInfo(AppCache.context);
        String version = "";
        if (packageInfo != null && packageInfo.versionName != null) {
            version = packageInfo.versionName;
        }
        return version;
    }

    /**
     * 安装APK文件
     */
    public static void installApk(Context context, File file) {
        Intent i = new Intent();

        // NEW_TASK lets a non-Activity context start the installer.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        i.setAction(Intent.ACTION_VIEW);
        // Lets the installer read the content Uri that getApkUri returns on Android 7 and later.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //7.0权限相关
        i.setDataAndType(SystemUtils.getApkUri(context, file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 设置字体
     */
    public static void applyTypeface(TextView... textViews) {
        Typeface typeface = getAppTypeface();
        // A null typeface leaves the views untouched, and null views are skipped.
        if (typeface != null
                && textViews.length > 0) {
            for (TextView textView : textViews) {
                if (textView == null) {
                    continue;
                }
                textView.setTypeface(typeface);
            }
        }
    }

    //是否确认键
    public static boolean isConfirmKey(int keyCode) {
        // Centre, Enter, numpad 5 and Space all count as confirm, which covers both D-pad remotes
        // and keyboards.
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_5
                || keyCode == KeyEvent.KEYCODE_SPACE;
    }

    /**
     * 判断系统语言是否英文
     *
     * @return true:英文，false:非英文
     */
    public static boolean isEnglishLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Compares the language code, so regional locales such as en_GB also count.
        if (locale != null
                && locale.getLanguage() != null
                && locale.getLanguage().contains("en")) {
            return true;
        }
        return false;
    }

    public static boolean isServiceRunning(Context mContext, String className) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // MAX_VALUE asks for every running service. The match is on the service component's
            // full class name, and any exception gives false.
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || serviceList.isEmpty()) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo runningService : serviceList) {
                if (className.equals(runningService.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * 通过root静默安装APK
     */
    public static boolean installApkSilently(String filePath) {
        boolean result = false;
        Process process = null;
        try {
            // shellQuote wraps the path in single quotes so that spaces or quotes in it reach the
            // shell as one argument; -r replaces an app that is already installed.
            String command = "pm install -r " + shellQuote(filePath);
            process = Runtime.getRuntime().exec("su");
            PrintWriter os = new PrintWriter(process.getOutputStream());
            // Script order: make the file readable, set the library path, then run pm install.
            os.println("chmod 777 " + shellQuote(filePath));
            os.println("export LD_LIBRARY_PATH=/vendor/lib:/system/lib");
            os.println(command);
            os.flush();
            // Closing stdin ends the su shell, so waitFor can return its exit code.
            os.close();
            result = isExitCodeZero(process.waitFor());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * 获取本地软件版本号，如：1
     */
    public static long getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(AppCache.context);
        long version = 0;
        if (packageInfo != null) {
            // The int versionCode widens to long; no package info gives 0.
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * 获取包的版本号信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            // Any failure, such as a missing package, returns null.
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {

        }
        return packageInfo;
    }

    /**
     * 兼容7.0获取Uri
     */
    public static Uri getApkUri(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7, a file Uri passed to another app throws FileUriExposedException, so
            // a FileProvider content Uri is built instead. The authority string must match the
            // provider declared in the manifest.
            uri = FileProvider.getUriForFile(context, context.getResources().getString(R.string.file_provider_name), file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    public static boolean isUpKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_CHANNEL_UP
                || keyCode == KeyEvent.KEYCODE_PAGE_UP;
    }

    //强行停止app
    public static boolean forceStopApp(String pkgName) {
        // Returns true only if the su shell exits with 0.
        return runAsRoot("am force-stop " + shellQuote(pkgName));
    }

    /**
     * Runs one shell command through su; true when it exits with 0.
     */
    public static boolean runAsRoot(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            PrintWriter os = new PrintWriter(process.getOutputStream());
            // One command per call; the shell runs it and exits when stdin closes.
            os.println(command);
            os.flush();
            os.close();
            return isExitCodeZero(process.waitFor());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Destroying the process in finally releases it even when waiting is interrupted
                // or su is missing.
                process.destroy();
            }
        }
        return false;
    }

    public static String getLanguage() {
        // Needs AppCache.context to be set; getAppTypeface compares this code with zh.
        return getLocale(AppCache.context).getLanguage();
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isDownKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN
                || keyCode == KeyEvent.KEYCODE_PAGE_DOWN;
    }

    /**
     * 获取手机屏幕分辨率
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context falls back to the system Resources, which carry the default display
        // metrics.
        return (context == null ? Resources.getSystem() : context.getResources())
                .getDisplayMetrics();
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
        String macSerial = null;
        try {
            // Finds the interface that owns the first non-loopback IPv4 address. If there is no
            // such address or no hardware address, the exception is caught and null is returned.
            NetworkInterface ne = NetworkInterface.getByInetAddress(getLocalIpAddress());
            byte[] mac = ne.getHardwareAddress();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    stringBuffer.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // 0 + s concatenates, padding a single hex digit: byte 0x0A gives a, then 0a, and
                // after toUpperCase 0A. Six bytes give a form like 0A:1B:2C:3D:4E:5F.
                stringBuffer.append(s.length() == 1 ? 0 + s : s);
            }
            macSerial = stringBuffer.toString();
            macSerial = macSerial.toUpperCase();
        } catch (Exception ex) {
        }

        return macSerial;
    }

    public static boolean isBackKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取第一个非回环的IPv4地址
     */
    public static InetAddress getLocalIpAddress() {
        InetAddress ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    ipAddress = enumIpAddr.nextElement();
                    if (!ipAddress.isLoopbackAddress() && (ipAddress.getHostAddress().indexOf(":") == -1)) {
                        break;
                    } else {
                        // Reset so that the outer check below breaks only when a match was found.
                        ipAddress = null;
                    }
                }

                if (ipAddress != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public static boolean isMenuKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_MEDIA_TOP_MENU;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static String getDeviceSerial() {
        String macAddress = getMacAddress();
        // The cached serial is reused only when a MAC address can be read. Otherwise the file
        // serial is tried, then a generated one.
        if (StringUtils.isNotBlank(macAddress)) {
            String sn = CacheStore.getString("system_serial", "");
            if (StringUtils.isNotBlank(sn)) {
                return sn;
            }
        }

        String sn = getSerialFromFile();
        if (StringUtils.isBlank(sn)) {
            sn = generateSerial();
        }

        return sn;
    }

    public static boolean isLeftKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    public static void clearDeviceSerial() {
        CacheStore.putString("system_serial", (String) null);

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "wsxt");
                if (localFile.exists()) {
                    localFile.delete();
                }

                // Reading again after the delete recreates the file with a fresh random hash, so
                // later lookups that fall through to the file see a new serial.
                getSerialFromFile();
            }
        } catch (Exception ex) {
        }
    }

    public static boolean isRightKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
    }

    public static boolean isRooted() {
        Process process = null;
        PrintWriter os = null;
        try {
            // Only tests that su starts and exits with 0 on empty input. Each call spawns a
            // process, and without su the exec throws and the result is false.
            process = Runtime.getRuntime().exec("su");
            os = new PrintWriter(process.getOutputStream());
            os.flush();
            os.close();

            return isExitCodeZero(process.waitFor());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    private static boolean isExitCodeZero(int code) {
        return code == 0;
    }

    // 用单引号包裹参数，防止被shell解释
    private static String shellQuote(String arg) {
        // Each embedded single quote becomes '\'' so the argument stays one literal word: a'b
        // becomes 'a'\''b', and null becomes 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    public static boolean isAndroidP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static String getCachePath() {
        // With external storage mounted, Android 9 and later with a context gives the app's
        // external cache directory, and otherwise the storage root. Unmounted storage gives the
        // internal cache directory, or null when there is no context. Each returned path ends with
        // a separator.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            if (SystemUtils.isAndroidP() && AppCache.context != null) {
                return new StringBuilder().append(AppCache.context.getExternalCacheDir()).append(File.separator).toString();
            }
            return new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).toString();
        } else {
            if (AppCache.context != null) {
                return new StringBuilder().append(AppCache.context.getCacheDir().getAbsolutePath()).append(File.separator).toString();
            }
        }
        return null;
    }


    private static String generateSerial() {
        // Stores a hash of wsxt plus the MAC only once; a null MAC concatenates as the text null.
        // Later calls return the stored value.
        if (TextUtils.isEmpty(CacheStore.getString("system_serial", ""))) {
            CacheStore.putString("system_serial", HashUtils.hash("wsxt" + getMacAddress()));
        }
        return CacheStore.getString("system_serial", "");
    }

    private static String getSerialFromFile() {
        String value = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "wsxt");
            // A missing file is created first; if it cannot be created, null is returned.
            if (!localFile.exists()) {
                try {
                    localFile.createNewFile();
                } catch (IOException e) {
                    return null;
                }
            }

            try {
                BufferedReader br = new BufferedReader(new FileReader(localFile));
                String line = br.readLine();
                // An empty file gets a hash of a hyphen-free random UUID written as its single
                // line. That line is returned and kept for later reads.
                if (StringUtils.isBlank(line)) {
                    line = HashUtils.hash(UUID.randomUUID().toString().replace("-", ""));
                    BufferedWriter bw = new BufferedWriter(new FileWriter(localFile));
                    bw.write(line);
                    bw.close();
                }
                br.close();
                value = line;
            } catch (IOException ex) {
            }
        }
        // Null when external storage is not mounted or reading fails.
        return value;
    }

    private static Typeface getAppTypeface() {
        // zh selects the primary typeface; every other language uses the secondary one.
        if ("zh".equalsIgnoreCase(getLanguage())) {
            return AppCache.primaryTypeface;
        }

        return AppCache.secondaryTypeface;
    }

}
