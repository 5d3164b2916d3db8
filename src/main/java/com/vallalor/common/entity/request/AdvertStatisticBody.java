/*
 * Request body that reports how many times the advert with the given id was played.
 */
package com.vallalor.common.entity.request;

public class AdvertStatisticBody {
    public long id; // 广播平台内部ID
    public int viewTimes; // 播放次数

    public AdvertStatisticBody(long id, int viewTimes) {
        this.id = id;
        this.viewTimes = viewTimes;
    }
}
