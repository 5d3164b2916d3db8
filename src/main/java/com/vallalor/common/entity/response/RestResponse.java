package com.vallalor.common.entity.response;

import java.io.Serializable;

/**
 * Generic API reply wrapper; isSuccess checks only that code equals 200, and ignores msg and data.
 */
public class RestResponse<T> implements Serializable{
    public boolean isCachedData = false;//是否是缓存数据
    public int code;
    public T data;
    public String msg;
    public String url;

    public boolean isSuccess(){
        return code == 200;
    }
}
