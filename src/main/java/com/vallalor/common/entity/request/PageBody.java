/*
 * Paging parameters shared by list requests: the page number and the page size.
 */
package com.vallalor.common.entity.request;

/**
 * 服务器分页参数基类
 */
public class PageBody {

    public int currentPage;
    public int pageSize;
}
