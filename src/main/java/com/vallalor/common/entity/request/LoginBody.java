/*
 * Login request body that identifies the device by its account (hardware id), product code, module
 * serial, hardware and OS versions, organization and client type. All values are set once through
 * the constructor. organizationId is a boxed Integer, so it may be left null.
 */
package com.vallalor.common.entity.request;

import com.vallalor.lib.cache.Const;

public class LoginBody {
    public String account;//"account": "帐号（硬件id）",
    public Const.ProductType productCode;//"productCode":"产品标识",
    public String serial;//"serial": "无线插拔模块编号",
    public String version;//"version": "硬件版本号",
    public String os;//"os": "系统版本号",
    public Integer organizationId;//"organizationId":"组织机构id",
    public String clientType;//"clientType":"终端类型"

    public LoginBody(String account, Const.ProductType productCode, String serial, String version, String os, Integer organizationId, String clientType) {
        this.account = account;
        this.productCode = productCode;
        this.serial = serial;
        this.version = version;
        this.os = os;
        this.organizationId = organizationId;
        this.clientType=clientType;
    }


}
