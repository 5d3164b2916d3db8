/*
 * Message holder pairing an integer type code t with a data string d and a request string r;
 * toString prints all three fields.
 */
package com.vallalor.common.entity;

/**
 * 网络传输对象
 */
public class TransportEntity {
    public int t; // 类型
    public String d; // 数据
    public String r; // 请求

    /**
     * Known values for the type code t.
     */
    public final static int TYPE_SEARCH = 1;
    public final static int TYPE_SEARCH_MULTI_SERVER = 2;

    @Override
    public String toString() {
        return "TransportEntity{" +
                "t=" + t +
                ", d='" + d + '\'' +
                ", r='" + r + '\'' +
                '}';
    }
}
