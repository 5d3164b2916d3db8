package com.vallalor.common.entity.response;

import com.vallalor.lib.base.entity.BaseMediaType;

import java.io.Serializable;

/**
 * 文本性广播，包括普通文本和垂直文本
 *
 */
public class Advert implements Serializable {
    public long id; // 广播平台内部ID
    public int fontSize; // 字体大小，单位dp
    public int speed; // 文字滚动速度
    /**
     * duration is in milliseconds while fontSize is in dp; convert before mixing units.
     */
    public int duration; // 广告显示时间，单位毫秒
    public String fontColor; // 字体颜色，格式示例：#fff 或者 #FFFFFF
    public String content; // 广播文本
    public String playKey;
    public BaseMediaType mediaType; // 广播类型
}
