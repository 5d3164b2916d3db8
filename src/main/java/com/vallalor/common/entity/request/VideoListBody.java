/*
 * Paged video list query; the boxed filters may each be left null.
 */
package com.vallalor.common.entity.request;

public class VideoListBody extends PageBody{
    public Long category;
    public String title;
    public Long label;
}
