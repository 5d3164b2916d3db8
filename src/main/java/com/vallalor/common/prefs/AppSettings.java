/*
 * Persists app settings as key-value entries through CacheStore, with each static string field
 * naming the key that a paired setter writes and a getter reads. Objects and lists go through
 * putObject and getObject, with Gson TypeToken types for generic lists, while flags and strings
 * use the typed boolean and string calls. Some getters supply defaults and others pass the store's
 * result for a missing key straight through, so callers must know which is which. recordAdvertView
 * is the one read-modify-write routine, built on getAdvertStatisticList and
 * setAdvertStatisticList.
 */
package com.vallalor.common.prefs;

import com.google.gson.reflect.TypeToken;
import com.vallalor.common.entity.request.AdvertStatisticBody;
import com.vallalor.common.entity.response.AppConfig;
import com.vallalor.common.entity.response.Channel;
import com.vallalor.common.entity.response.DecoderMode;
import com.vallalor.common.entity.response.LoginInfo;
import com.vallalor.common.entity.response.Organization;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.CacheStore;
import com.vallalor.lib.mqtt.entity.ForceInsert;
import com.vallalor.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSettings extends AppCache {
    //启动时的参数
    private static String accountFromArg = "account_from_arg";
    private static String organizationNameFromArg = "organization_name_from_arg";
    private static String hostFromArg = "host_from_arg";

    private static String vodFontSizeIndex = "vod_font_size_index";
    private static String vodFontColorIndex = "vod_font_color_index";
    /**
     * The whole statistics list is stored as a single object under this key and rewritten in full
     * on each recordAdvertView.
     */
    private static String advertStatisticList = "advert_statistic_list";
    private static String lastPlayedChannel = "last_played_channel";
    private static String appConfig = "app_config";
    private static String loginInfo = "login_info";
    private static String organization = "organization";
    private static String projectionDeviceName = "projection_device_name";
    /**
     * The single force-insert and the force-insert list live under separate keys, so setting one
     * never changes the other.
     */
    private static String forceInsert = "force_insert";
    private static String forceInsertList = "force_insert_list";
    private static String supportAccessibility = "support_accessibility";
    //是否修改过服务器
    private static String isChangedHostByUser = "is_changed_host_by_user";
    //广告
    private static String cloudAdvertRecord = "cloud_advert_record";
    //用户手动修改过解码模式
    private static String decoderModeChangedByUser = "decoder_mode_changed_by_user";
    /**
     * Live and VOD decoder modes are stored independently; only the live mode has a fallback value
     * in its getter.
     */
    private static String decoderMode = "decoder_mode";
    private static String vodDecoderMode = "vod_decoder_mode";
    private static String pgPassword = "pg_password";
    //是否竖向显示点播
    private static String isVodVertical = "is_vod_vertical";
    /**
     * Hide orientation
     */
    private static String isHideOrientation = "is_hide_orientation";
    private static String lastServerName = "last_server_name";
    private static String lastServerAddress = "last_server_address";


    /**
     * Returns the same reference it stored, so a caller can save and keep using the channel in one
     * expression.
     */
    public static Channel setLastPlayedChannel(Channel lastPlayedChannel) {
        CacheStore.putObject(AppSettings.lastPlayedChannel, lastPlayedChannel);
        return lastPlayedChannel;
    }

    /**
     * Values that already pass StringUtils.isUrl come back unchanged. Anything else is joined to
     * getHttpBaseUrl by plain concatenation with no separator added, so either the base or the
     * path must carry the slash between them.
     */
    public static String prependBaseUrl(String path) {
        if (StringUtils.isUrl(path)) return path;
        return getHttpBaseUrl() + path;
    }

    /**
     * The TypeToken carries the full generic list type, which a plain class literal cannot
     * express, so the elements come back as AdvertStatisticBody; the cast is unchecked.
     */
    public static List<AdvertStatisticBody> getAdvertStatisticList() {
        return (List<AdvertStatisticBody>) CacheStore.getObject(advertStatisticList, new TypeToken<List<AdvertStatisticBody>>() {
        }.getType());
    }

    /**
     * Bumps the view count for advertId or appends a new entry at one view, then writes the whole
     * list back. Example: stored [{5, 2 views}] with advertId 5 gives [{5, 3}], while advertId 7
     * gives [{5, 2}, {7, 1}].
     */
    public static void recordAdvertView(long advertId) {
        List<AdvertStatisticBody> newList = getAdvertStatisticList();
        AdvertStatisticBody newItem;
        if (newList != null) {
            boolean found = false;
            // The loop stops at the first matching id, so if the list ever held duplicate ids,
            // only the first would be counted.
            for (AdvertStatisticBody item : newList) {
                if (item.id == advertId) {
                    item.viewTimes++;
                    found = true;
                    break;
                }
            }
            if (!found) {
                newItem = new AdvertStatisticBody(advertId, 1);
                newList.add(newItem);
            }
        } else {
            // Nothing stored yet means getObject returned null, so a fresh list starts with this
            // advert at one view.
            newList = new ArrayList<>();
            newItem = new AdvertStatisticBody(advertId, 1);
            newList.add(newItem);
        }
        // Writing back persists the result; the in-place increment alone only changes the list
        // object returned by the read.
        setAdvertStatisticList(newList);
    }

    public static void setAppConfig(AppConfig appConfig) {
        CacheStore.putObject(AppSettings.appConfig, appConfig);
    }

    public static void setDecoderMode(DecoderMode decoderMode) {
        CacheStore.putObject(AppSettings.decoderMode, decoderMode);
    }

    public static void setLoginInfo(LoginInfo loginInfo) {
        CacheStore.putObject(AppSettings.loginInfo, loginInfo);
    }

    public static void setOrganization(Organization organization) {
        CacheStore.putObject(AppSettings.organization, organization);
    }

    public static void setForceInsert(ForceInsert forceInsert) {
        CacheStore.putObject(AppSettings.forceInsert, forceInsert);
    }

    public static void setForceInsertList(ArrayList<ForceInsert> forceInsertList) {
        CacheStore.putObject(AppSettings.forceInsertList, forceInsertList);
    }

    public static void setAdvertStatisticList(List<AdvertStatisticBody> advertStatisticList) {
        CacheStore.putObject(AppSettings.advertStatisticList, advertStatisticList);
    }

    /**
     * The getter treats a missing value as true, so storing false is the only way to turn
     * accessibility support off.
     */
    public static void setSupportAccessibility(boolean isSupportAccessibility) {
        CacheStore.putBoolean(AppSettings.supportAccessibility, isSupportAccessibility);
    }

    public static Channel getLastPlayedChannel() {
        return CacheStore.getObject(lastPlayedChannel, Channel.class);
    }

    public static void setVodDecoderMode(DecoderMode decoderMode) {
        CacheStore.putObject(AppSettings.vodDecoderMode, decoderMode);
    }

    public static void setPgPassword(String password) {
        CacheStore.putString(pgPassword, password);
    }

    public static void setChangedHostByUser(boolean changedHostByUser) {
        CacheStore.putBoolean(isChangedHostByUser, changedHostByUser);
    }

    /**
     * Each launch value is written on its own, so a launch that supplies only some of them leaves
     * the others as previously stored.
     */
    public static void setAccountFromArg(String accountFromArg) {
        CacheStore.putString(AppSettings.accountFromArg, accountFromArg);
    }

    public static void setOrganizationNameFromArg(String organizationNameFromArg) {
        CacheStore.putString(AppSettings.organizationNameFromArg, organizationNameFromArg);
    }

    public static void setHostFromArg(String hostFromArg) {
        CacheStore.putString(AppSettings.hostFromArg, hostFromArg);
    }

    /**
     * The getter defaults to true, so VOD shows vertically unless false has been stored.
     */
    public static void setVodVertical(boolean vertical) {
        CacheStore.putBoolean(AppSettings.isVodVertical, vertical);
    }

    public static void setLastServerName(String name) {
        CacheStore.putString(lastServerName, name);
    }

    public static void setLastServerAddress(String address) {
        CacheStore.putString(lastServerAddress, address);
    }

    public static void setHideOrientation(boolean hide) {
        CacheStore.putBoolean(isHideOrientation, hide);
    }

    public static AppConfig getAppConfig() {
        return CacheStore.getObject(appConfig, AppConfig.class);
    }

    public static LoginInfo getLoginInfo() {
        return CacheStore.getObject(loginInfo, LoginInfo.class);
    }

    public static Organization getOrganization() {
        return CacheStore.getObject(organization, Organization.class);
    }

    public static ForceInsert getForceInsert() {
        return CacheStore.getObject(forceInsert, ForceInsert.class);
    }

    /**
     * Uses the same TypeToken approach as the advert list so that the elements come back as
     * ForceInsert, matching the ArrayList type that setForceInsertList accepts.
     */
    public static ArrayList<ForceInsert> getForceInsertList() {
        return (ArrayList<ForceInsert>) CacheStore.getObject(forceInsertList, new TypeToken<ArrayList<ForceInsert>>() {
        }.getType());
    }

    /**
     * Defaults to true when the key was never written.
     */
    public static boolean isSupportAccessibility() {
        return CacheStore.getBoolean(supportAccessibility, true);
    }

    /**
     * Only ever writes true, and no method in this class clears the flag, so once marked it stays
     * set for as long as the stored entry exists.
     */
    public static void markDecoderModeChangedByUser() {
        CacheStore.putBoolean(decoderModeChangedByUser, true);
    }

    public static boolean isDecoderModeChangedByUser() {
        return CacheStore.getBoolean(decoderModeChangedByUser, false);
    }

    /**
     * Falls back to DecoderMode.HD when nothing is stored, so this getter never returns null.
     */
    public static DecoderMode getDecoderMode() {
        DecoderMode mode = CacheStore.getObject(decoderMode, DecoderMode.class);
        if (mode != null) {
            return mode;
        }
        return DecoderMode.HD;
    }

    /**
     * Has no fallback, unlike getDecoderMode, so a missing entry yields whatever getObject returns
     * for an absent key.
     */
    public static DecoderMode getVodDecoderMode() {
        return CacheStore.getObject(vodDecoderMode, DecoderMode.class);
    }

    public static String getPgPassword() {
        return CacheStore.getString(pgPassword);
    }

    public static boolean isVodVertical() {
        return CacheStore.getBoolean(isVodVertical, true);
    }

    /**
     * Defaults to false, so orientation stays visible until true is stored.
     */
    public static boolean isHideOrientation() {
        return CacheStore.getBoolean(isHideOrientation, false);
    }

    public static String getAccountFromArg() {
        return CacheStore.getString(accountFromArg);
    }

    public static String getHostFromArg() {
        return CacheStore.getString(hostFromArg);
    }

    public static String getOrganizationNameFromArg() {
        return CacheStore.getString(organizationNameFromArg);
    }
}
