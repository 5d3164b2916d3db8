/*
 * Request body describing the advert wanted: a ratio string, a media type and a position string.
 * toJsonString serializes it with the shared Gson instance.
 */
package com.vallalor.common.entity.request;

import com.vallalor.lib.base.entity.BaseMediaType;
import com.vallalor.lib.cache.AppCache;

public class CloudAdvertBody {
    public String ratio; // 广播比例
    public BaseMediaType mediaType; // 广播类型
    public String specialType; // 广播位置

    public CloudAdvertBody(){}
    public CloudAdvertBody(String ratio, BaseMediaType mediaType, String specialType) {
        this.ratio = ratio;
        this.mediaType = mediaType;
        this.specialType = specialType;
    }

    /**
     * The output follows however AppCache's shared Gson is configured, including how the enum
     * mediaType is written.
     */
    public String toJsonString(){
        return AppCache.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "CloudAdvertBody{" +
                "ratio='" + ratio + '\'' +
                ", mediaType=" + mediaType +
                ", specialType='" + specialType + '\'' +
                '}';
    }
}
