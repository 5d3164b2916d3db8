package com.vallalor.common.entity.response;

/**
 * 广播线路实体
 *
 */
public class PackageDetail {
    public String id; // 线路ID
    public String unitPrice; // 单价
    public String unitPoint; // 积分
    public String productName; // 线路名称
    public String packageId; // iptv线路ID
    /**
     * Dates are longs while prices are strings; nothing here converts either.
     */
    public long startDate; // 开始使用日期
    public long endDate; // 到期日期
}
