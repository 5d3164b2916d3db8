/*
 * One page of results: the total row count plus the rows of this page.
 */
package com.vallalor.common.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * 分页数据
 */
public class PageData<T> implements Serializable {

    public int rowCount;
    public List<T> rows;
}
