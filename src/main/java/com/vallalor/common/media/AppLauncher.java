/*
 * Starts other installed apps from configuration objects and broadcasts speech requests.
 * launchHotApp copies a HotApp into a VodConfig so that it shares launchWithParams with
 * launchVodApp. Both methods use the package's launch intent when no params are configured, and
 * otherwise build an explicit component intent with extras. Any exception during a launch falls
 * into the catch, which asks WsxtBaseActivity to install from the configured download address when
 * one exists, or otherwise shows a toast.
 */
package com.vallalor.common.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseActivity;
import com.vallalor.common.entity.response.HotApp;
import com.vallalor.common.entity.response.VodConfig;
import com.vallalor.common.prefs.AppSettings;
import com.vallalor.common.view.ToastUtil;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App启动器
 */

public class AppLauncher {

    public static void sendTextSpeech(Context context, String text) {
        // Sent with type code 1 in the JSON "type" field.
        sendSpeech(context, 1, text);
    }

    public static void sendCommandSpeech(Context context, String command) {
        // Sent with type code 5 in the JSON "type" field.
        sendSpeech(context, 5, command);
    }

    /**
     * Builds {"type":..,"value":..} in the "speech_data" extra. A JSONException is only logged,
     * and the broadcast still goes out with whatever fields were put.
     */
    private static void sendSpeech(Context context, int type, String value){
        Intent intent = new Intent();
        intent.setAction("com.uvsnake.cibn.receiver.speech");
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("speech_data", json.toString());
        context.sendBroadcast(intent);
    }


    /**
     * 启动一个热门应用
     *
     * @param hotApp hotApp
     * @param activity activity
     * @return true 启动过程未出现异常
     */
    public static boolean launchHotApp(HotApp hotApp, Activity activity) {
        try {
            if (hotApp != null && StringUtils.isNotBlank(hotApp.packageName)) {
                if (StringUtils.isBlank(hotApp.params)) {
                    // getLaunchIntentForPackage returns null for a package that is not installed.
                    // The setFlags call then throws, and control reaches the install branch in the
                    // catch.
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(hotApp.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    // Fields are copied because launchWithParams takes a VodConfig; the HotApp
                    // address becomes thirdAppAddress.
                    VodConfig vodConfig = new VodConfig();
                    vodConfig.activityName = hotApp.activityName;
                    vodConfig.name = hotApp.name;
                    vodConfig.packageName = hotApp.packageName;
                    vodConfig.params = hotApp.params;
                    vodConfig.paramValues = hotApp.paramValues;
                    vodConfig.thirdAppAddress = hotApp.address;

                    launchWithParams(vodConfig, activity);
                }
            } else {
                // Missing input only shows a toast, and the method still returns true.
                ToastUtil.showToast("params error");
            }

            return true;
        } catch (Exception e) {
            if (StringUtils.isNotBlank(hotApp.address)) {
                // Only a WsxtBaseActivity can install; other activity types get no feedback. The
                // root check is passed along with the request.
                if (activity instanceof WsxtBaseActivity) {
                    ((WsxtBaseActivity) activity).installApp(hotApp.address, false, SystemUtils.isRooted(), hotApp.name == null ? "" : hotApp.name, hotApp.packageName);
                }
            } else {

                ToastUtil.showToast(String.format(activity.getString(R.string.upgrade_app_download_url_error),
                        StringUtils.isBlank(hotApp.name) ? "" : hotApp.name));
            }
        }

        // Reached only after an exception.
        return false;
    }

    /**
     * 启动点播应用
     *
     * @param vodConfig 点播配置信息
     * @param activity 上下文对象
     * @return true 启动过程未出现异常
     */
    public static boolean launchVodApp(VodConfig vodConfig, Activity activity) {
        try {
            if (vodConfig != null && StringUtils.isNotBlank(vodConfig.packageName)) {
                // Same path as launchHotApp: an app that is not installed makes the launch throw,
                // which leads to the install attempt.
                if (StringUtils.isBlank(vodConfig.params)) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(vodConfig.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    launchWithParams(vodConfig, activity);
                }
            } else {
                ToastUtil.showToast("params error");
            }

            return true;
        } catch (Exception e) {
            if (StringUtils.isNotBlank(vodConfig.thirdAppAddress)) {
                if (activity instanceof WsxtBaseActivity) {
                    ((WsxtBaseActivity) activity).installApp(vodConfig.thirdAppAddress, false, SystemUtils.isRooted(), vodConfig.name == null ? "" : vodConfig.name, null);
                }
            } else {

                ToastUtil.showToast(String.format(activity.getString(R.string.upgrade_app_download_url_error),
                        StringUtils.isBlank(vodConfig.name) ? "点播" : vodConfig.name));
            }

        }

        return false;
    }

    /**
     * 启动应用（带参数）
     *
     * @param vodConfig 点播配置信息
     * @param activity 上下文对象
     */
    private static void launchWithParams(VodConfig vodConfig, Activity activity) {
        // Explicit component built from packageName plus activityName, so both fields must be set.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(vodConfig.packageName, vodConfig.activityName));

        if (StringUtils.isNotBlank(vodConfig.params) && StringUtils.isNotBlank(vodConfig.paramValues)) {
            // The limit of -1 keeps trailing empty entries, so keys and values pair up by
            // position. Example: params "id,mac" and values "42," give id=42 as an extra, while
            // the blank mac value is filled from the device.
            String[] key = vodConfig.params.split(",", -1);
            String[] value = vodConfig.paramValues.split(",", -1);

            // If the counts differ, no extras are added, but the intent is still started.
            if (key.length == value.length) {
                for (int i = 0; i < key.length; i++) {
                    if (StringUtils.isNotBlank(key[i])) {
                        if (StringUtils.isNotBlank(value[i])) {
                            // "thirdappdata" goes into the intent's data URI instead of an extra;
                            // a parse failure leaves the data unset.
                            if (key[i].equals("thirdappdata")) {
                                try {
                                    intent.setData(Uri.parse(value[i]));
                                } catch (Exception e) {
                                    // ignore
                                }
                            } else {
                                intent.putExtra(key[i], value[i]);
                            }
                        } else {
                            // Blank values are filled only for the keys "mac" and "roomId"; other
                            // keys with blank values are skipped.
                            if (key[i].equals("mac")) {
                                intent.putExtra(key[i], SystemUtils.getMacAddress());
                            }

                            if (key[i].equals("roomId")) {
                                // roomId takes the account argument, falling back to the
                                // organization name when the account is blank.
                                if (StringUtils.isBlank(AppSettings.getAccountFromArg())) {
                                    intent.putExtra(key[i], AppSettings.getOrganizationNameFromArg());
                                } else {
                                    intent.putExtra(key[i], AppSettings.getAccountFromArg());
                                }
                            }
                        }

                    }
                }
            }
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
