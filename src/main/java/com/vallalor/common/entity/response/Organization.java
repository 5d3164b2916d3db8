package com.vallalor.common.entity.response;

/**
 * 组织机构
 */
public class Organization {
    public Integer id;
    public String name;

    /**
     * The spinner shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
