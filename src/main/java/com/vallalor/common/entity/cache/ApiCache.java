/*
 * Stores response snapshots in the api_cache table, encrypted, so a RestResponse can be rebuilt
 * later from the same plain key string. The constructor encrypts both the key and the Gson JSON of
 * the response. save inserts or updates by that encrypted key and stamps time with server time.
 * getData encrypts the lookup key the same way, decrypts the row and rebuilds the generic type
 * from dataClass. deleteByExpiredTime prunes rows older than a given age, measured against server
 * time.
 */
package com.vallalor.common.entity.cache;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.vallalor.common.entity.response.RestResponse;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.cache.DbProvider;
import com.vallalor.lib.util.AesCipher;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 接口返回数据的本地缓存
 */
@Table("api_cache")
public class ApiCache implements Serializable, Comparable<ApiCache> {

    @PrimaryKey(AssignType.BY_MYSELF)
    private String key;//把url及参数加密后作为唯一标识
    private String data;//加密后的JSON数据
    /**
     * Names go through Class.forName, so they must be fully qualified: one name A yields
     * RestResponse<A>, two names A,B yield RestResponse<A<B>>, and any other count leaves the raw
     * RestResponse type.
     */
    private String dataClass;//data中的数据对象类名，逗号分割。如：List<M>则输入：List,M
    private Long time;//缓存时间

    public ApiCache() {
    }

    public <T> ApiCache(String key, RestResponse<T> data, String dataClass) {
        try {
            // If encryption throws, key and data stay null; lookups only match when encrypting the
            // same plain key gives the same output here and in getData.
            this.key = AesCipher.encrypt(key);
            this.data = AesCipher.encrypt(AppCache.getGson().toJson(data));
        } catch (Exception ignored) {
        }
        this.dataClass = dataClass;
    }

    public static boolean delete(ApiCache item) {
        return DbProvider.getDatabase(AppCache.context).delete(item) == 1;
    }

    public static void deleteAll() {
        DbProvider.getDatabase(AppCache.context).deleteAll(ApiCache.class);
    }

    public static int deleteByExpiredTime(long expiredTime) {
        // The cutoff is server now minus the given age: with now at 1,000,000 ms and expiredTime
        // 60,000, rows whose time is below 940,000 are deleted; the deleted row count is returned.
        long lastTime = SessionState.getInstance().getServerTimeMillis() - expiredTime;
        WhereBuilder wb = new WhereBuilder(ApiCache.class);
        wb.lessThan("time", lastTime);
        return DbProvider.getDatabase(AppCache.context).delete(wb);
    }

    private static ApiCache get(String key) {
        return DbProvider.getDatabase(AppCache.context).queryById(key, ApiCache.class);
    }

    public static <T> RestResponse<T> getData(String key) {
        ApiCache cache = null;
        try {
            // Any failure while encrypting the key or querying is treated the same as a miss.
            cache = ApiCache.get(AesCipher.encrypt(key));
        } catch (Exception ignored) {
        }
        if (cache != null) {
            if (TextUtils.isEmpty(cache.data)) {
                return null;
            } else {
                Type dataType = RestResponse.class;
                if (cache.dataClass != null) {
                    try {
                        String[] paramArray = cache.dataClass.split(",");
                        // A class name that cannot be found leaves dataType as the raw
                        // RestResponse instead of failing.
                        if (paramArray.length == 1) {
                            TypeToken<?> token = TypeToken.getParameterized(RestResponse.class, Class.forName(paramArray[0]));
                            dataType = token.getType();
                        } else if (paramArray.length == 2) {
                            TypeToken<?> tokenList = TypeToken.getParameterized(Class.forName(paramArray[0]), Class.forName(paramArray[1]));
                            TypeToken<?> token = TypeToken.getParameterized(RestResponse.class, tokenList.getType());
                            dataType = token.getType();
                        }
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                try {
                    // A decrypt or parse failure returns null, exactly like a miss or an empty
                    // data column.
                    return AppCache.getGson().fromJson(AesCipher.decrypt(cache.data), dataType);
                } catch (Exception e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static boolean hasApiCache() {
        return DbProvider.getDatabase(AppCache.context).queryCount(ApiCache.class) > 0;
    }

    /**
     * Upsert keyed on the already encrypted item.key; both branches stamp time with server time,
     * so a refresh resets the expiry clock. Returns true only when exactly one row was written.
     */
    public static boolean save(ApiCache item) {
        ApiCache existing = null;
        try {
            existing = ApiCache.get(item.key);
        } catch (Exception ignored) {
        }
        if (existing != null) {
            return ApiCache.update(item);
        } else {
            item.time = SessionState.getInstance().getServerTimeMillis();
            return DbProvider.getDatabase(AppCache.context).save(item) == 1;
        }
    }

    private static boolean update(ApiCache item) {
        item.time = SessionState.getInstance().getServerTimeMillis();
        return DbProvider.getDatabase(AppCache.context).update(item) == 1;
    }

    @Override
    public int compareTo(ApiCache another) {
        // Orders entries oldest first by cache time; both entries must have been saved or updated,
        // since time stays null until then.
        return this.time.compareTo(another.time);
    }
}
