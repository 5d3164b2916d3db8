/*
 * Advert item returned by the cloud: a callbackKey used when reporting plays, an id, content,
 * media type, display duration and a play count.
 */
package com.vallalor.common.entity.response;

import com.vallalor.lib.base.entity.BaseMediaType;

import java.io.Serializable;

/**
 * 云端广播列表项
 */
public class CloudAdvert implements Serializable {

    public String callbackKey; // 请求计数参数
    public String id; // 唯一ID
    public String content;

    public BaseMediaType mediaType; // 广告类型
    public int duration; // 广告显示时间
    /**
     * Starts at 1 unless a value is assigned.
     */
    public int viewTimes = 1; // 播放次数

    @Override
    public String toString() {
        return "CloudAdvert{" +
                "callbackKey='" + callbackKey + '\'' +
                ", id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", mediaType=" + mediaType + '\'' +
                ", duration=" + duration +
                '}';
    }
}
