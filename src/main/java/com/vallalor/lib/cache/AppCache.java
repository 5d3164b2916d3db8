/*
 * Holds process-wide app settings as static fields and reads and writes persistent values through
 * CacheStore under fixed keys, such as accounts, channel names, MQTT connection data, API cache
 * lifetime, a crash log and server addresses. The stored server address may be a comma list;
 * getServerIp picks the entry at the stored index and keeps multiServer in step, and the base URL
 * builders wrap that entry. context must be set before any stored value is read.
 */
package com.vallalor.lib.cache;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallalor.lib.mqtt.entity.MqttConnectionCache;
import com.vallalor.lib.util.CrashHandler;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppCache {

    private static Gson gson;
    /**
     * Must be assigned before any CacheStore access or Const.ProductType lookup, since both read
     * it.
     */
    public static Context context;

    // 应用缓存实体的有效期 默认1周
    public static long defaultExpireTime = 7 * 24 * 60 * 60 * 1000;
    public static boolean enabled = true;
    public static boolean enabledFlag;
    public static boolean debugFlag = false;
    public static boolean installBlocked, systemSettingDisabled, voiceKeyDisabled, foreground;

    public static Boolean touchDevice;
    public static boolean multiServer = false;// 多线路标识

    public static Typeface primaryTypeface;// 主要字体
    public static Typeface secondaryTypeface;// 次要字体


    public static String getAccount() {
        return CacheStore.getString("account");
    }

    public static String getMqttAccount() {
        return CacheStore.getString("mqtt_account", "");
    }

    public static List<String> getChannelNames() {
        return CacheStore.getObject("channel_name_list",
                new TypeToken<List<String>>() {
                }.getType());
    }

    public static String getMacAddress() {
        return CacheStore.getString("mac_address", "");
    }

    public static void markTouchDevice() {
        CacheStore.putBoolean("isTouchDevice", true);
    }

    public static boolean isTouchDevice() {
        return CacheStore.getBoolean("isTouchDevice");
    }

    public static void clear() {
        CacheStore.clear();
    }

    /**
     * Falls back to defaultExpireTime, 7*24*60*60*1000 = 604800000 ms, when no lifetime was
     * stored; the product fits in int, so it does not overflow.
     */
    public static long getApiCacheExpiredTime() {
        return CacheStore.getLong("api_cache_expired_time", defaultExpireTime);
    }

    public static MqttConnectionCache getMqttConnectionCache() {
        return CacheStore.getObject("mqtt_connection_cache",
                MqttConnectionCache.class);
    }

    public static List<String> getCrashLog() {
        return CacheStore.getObject("crash_log", new TypeToken<List<String>>(){}.getType());
    }

    /**
     * Stores null, so getCrashLog returns null and the next logCrash starts a fresh list.
     */
    public static void clearCrashLog() {
        CacheStore.putObject("crash_log", null);
    }

    public static void setCurrentServerIndex(int index) {
        CacheStore.putInt("current_server_ip_address_index", index);
    }

    private static void saveCrashLog (List<String> logList) {
        CacheStore.putObject("crash_log", logList);
    }

    /**
     * Loads the saved crash log or a new empty list; when it holds more than 30 entries only the
     * oldest one is dropped, so after logCrash adds one the saved list settles at 31, e.g. 31 → 30
     * → 31.
     */
    @NonNull
    private static List<String> loadCrashLogBuffer() {
        List<String> logList = getCrashLog();
        if (logList == null) {
            logList = new ArrayList<>();
        } else if (logList.size() > 30) {//日志超过最大数量时
            logList.remove(0);//移除最早的日志
        }
        return logList;
    }

    @NonNull
    private static StringBuilder buildLogHeader() {
        StringBuilder sb = new StringBuilder();
        final String time = org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS");//日志时间戳
        // Calls name() on getProductType(), so an unmapped package name throws here; logCrash
        // catches it and saves nothing.
        final String versionInfo = Const.ProductType.getProductType().name() + " "
                + SystemUtils.getVersionName();

        String serialNoText = "序列号:" + CrashHandler.deviceSerial;
        sb.append("\n").append(time)// 时间戳
                .append("\t") // 分隔符
                .append(serialNoText)// 序列号
                .append("\t") // 分隔符
                .append(versionInfo)// 系统版本信息
                .append("\n");
        return sb;
    }

    /**
     * Builds one entry from the header, the throwable's toString and one tab-indented line per
     * stack frame, then rewrites the whole list under crash_log. Causes of the throwable are not
     * appended, and any exception while logging is printed and the crash goes unrecorded.
     */
    public static void logCrash(Throwable throwable){
        if (throwable == null){
            return;
        }
        try {
            List<String> crashLogBuffer = loadCrashLogBuffer();
            StringBuilder sb = buildLogHeader();

            sb.append(throwable.toString());
            final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            if (stackTraceElements != null) {
                for (StackTraceElement s : stackTraceElements) {
                    sb.append("\n");
                    sb.append("\t" + s.toString());
                }
            }
            sb.append("\n");
            crashLogBuffer.add(sb.toString());
            saveCrashLog(crashLogBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean saveMqttConnectionCache(MqttConnectionCache entity) {
        return CacheStore.putObject("mqtt_connection_cache", entity);
    }

    public static void setApiCacheExpiredTime(long time) {
        CacheStore.putLong("api_cache_expired_time", time);
    }

    public static void setChannelNames(List<String> list) {
        CacheStore.putObject("channel_name_list", list);
    }

    public static void setServerIp(String serverIp) {
        CacheStore.putString("server_ip_address", serverIp);
        // Uses the same comma test as getServerIp.
        multiServer = serverIp != null && serverIp.contains(",");
    }

    public static void setAccount(String account) {
        CacheStore.putString("account", account);
    }

    public static void setMqttAccount(String account) {
        CacheStore.putString("mqtt_account", account);
    }

    public static void setClientAlias(String alias) {
        CacheStore.putString("client_alias", alias);
    }

    public static void setMacAddress(String macAddress) {
        CacheStore.putString("mac_address", macAddress);
    }

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static int getCurrentServerIndex () {
        return CacheStore.getInt("current_server_ip_address_index", 0);
    }

    public static void clearServerIp() {
        CacheStore.remove("server_ip_address");
    }

    /**
     * The raw stored value, a whole comma list included; getServerIp gives the current entry.
     */
    public static String getServerHost() {
        return CacheStore.getString("server_ip_address", "");
    }

    public static List<String> getServerIpList() {
        // Unlike getServerHost, a missing key gives null here, which parseServerIps turns into an
        // empty list.
        String serverIp = CacheStore.getString("server_ip_address");
        return parseServerIps(serverIp);
    }

    /**
     * Splits on commas, e.g. "a,b" gives [a, b] and "a" gives [a]; blank or null input gives an
     * empty list. Lists from Arrays.asList are fixed-size, and split drops trailing empty pieces.
     */
    public static List<String> parseServerIps(String serverIp) {
        List<String> ipList = new ArrayList<>();
        if (StringUtils.isNotBlank(serverIp)) {
            String[] ips;
            if (serverIp.contains(",")) {
                ips = serverIp.split(",");
                ipList = Arrays.asList(ips);
            } else {
                ips = new String[]{serverIp};
                ipList = Arrays.asList(ips);
            }

        }
        return ipList;
    }

    /**
     * For a comma list, returns the entry at the stored index, e.g. "a,b,c" with index 1 gives b;
     * an index of 3 or more is reset to 0 in storage and a is returned. A single value is returned
     * unchanged, and an empty string when unset.
     */
    public static String getServerIp() {
        String serverIp = CacheStore.getString("server_ip_address", "");
        if (serverIp != null && serverIp.contains(",")) {
            multiServer = true;
            String[] serverIpArray = serverIp.split(",");
            int index = getCurrentServerIndex();
            String curServerIp;
            if (index < serverIpArray.length) {
                curServerIp = serverIpArray[index];
            } else {//index越界
                setCurrentServerIndex(0);
                curServerIp = serverIpArray[0];
            }
            return curServerIp;
        } else {
            multiServer = false;
            return serverIp;
        }
    }

    public static String buildHttpsUrl(String serverIp) {
        return String.format("https://%s/wsxt/", serverIp);
    }

    public static String getApiBaseUrl() {
        String serverIp = getServerIp();
        if (StringUtils.isBlank(serverIp)) {
            serverIp = "";
        }
        return buildHttpsUrl(serverIp);
    }

    public static String getHttpBaseUrl() {
        String serverIp = getServerIp();
        if (StringUtils.isBlank(serverIp)) {
            serverIp = "";
        }
        return String.format("http://%s/", serverIp.replaceAll(":443",""));
    }

}
