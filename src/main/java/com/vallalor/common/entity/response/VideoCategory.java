/*
 * Node of the VOD category tree; children nests subcategories of the same type recursively.
 */
package com.vallalor.common.entity.response;

import java.util.List;

/**
 * 点播类别
 */
public class VideoCategory {

    public String name;
    public long id;
    public long categoryId;
    public int sequence;
    public List<VideoCategory> children;
}
