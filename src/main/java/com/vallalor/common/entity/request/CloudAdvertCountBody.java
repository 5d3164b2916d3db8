/*
 * Request body that reports a play count against the callbackKey returned with a cloud advert; it
 * is serialized with the shared Gson instance.
 */
package com.vallalor.common.entity.request;

import com.vallalor.lib.cache.AppCache;

public class CloudAdvertCountBody {
    public String callbackKey; // 返回广告的callbackKey
    public int viewTimes; // 播放次数

    public CloudAdvertCountBody(){}
    public CloudAdvertCountBody(String callbackKey, int viewTimes) {
        this.callbackKey = callbackKey;
        this.viewTimes = viewTimes;
    }

    public String toJsonString(){
        return AppCache.getGson().toJson(this);
    }
}
