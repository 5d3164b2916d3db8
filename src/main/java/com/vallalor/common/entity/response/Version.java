/*
 * Server version record: numeric version, description, download path, update date, plus original
 * file name, comment and id.
 */
package com.vallalor.common.entity.response;

import java.io.Serializable;

/**
 * 服务器版本信息
 *
 */
public class Version implements Serializable {

    public int version; // 版本号
    public String versionDesc; // 版本描述
    public String path; // 版本文件地址
    public String updateDate; // 更新日期

    public String originalName;
    public String comment;
    public long id;

}
