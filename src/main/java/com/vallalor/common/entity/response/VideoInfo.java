/*
 * Full VOD program details that extend the summary with metadata, pricing and the list of episode
 * items.
 */
package com.vallalor.common.entity.response;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * 点播节目信息
 */
public class VideoInfo extends VideoSummary implements Serializable {

    public String createDate;
    public String actor;
    public String director;
    public String ageRange;
    public String area;
    public String summary;
    public String resolution;
    public long categoryId; // 类别ID 子类别
    public String categoryName;
    public String language;
    public String subTitle;
    public String duration;
    public String backgroundUrl;
    public boolean isSecret;
    public float price;
    public int point;// 积分扣除

    public ArrayList<VideoItem> items;

    /**
     * Copies only the eight summary fields into a fresh VideoSummary and leaves the detail fields
     * and items behind; a field added to VideoSummary must be copied here too.
     */
    public VideoSummary copyToSummary(){
        VideoSummary videoSummary = new VideoSummary();
        videoSummary.id = id;
        videoSummary.coverUrl = coverUrl;
        videoSummary.isFree = isFree;
        videoSummary.itemCount = itemCount;
        videoSummary.releaseDate = releaseDate;
        videoSummary.title = title;
        videoSummary.viewTimes = viewTimes;
        videoSummary.score = score;
        return videoSummary;
    }

    // 格式yyyy-MM-dd
    public String getReleaseYmd(){
        // releaseDate is epoch milliseconds; 0 yields an empty string instead of a formatted epoch
        // day, and other values are formatted in the default time zone.
        if (releaseDate == 0) {
            return "";
        }
        return DateFormatUtils.format(this.releaseDate, "yyyy-MM-dd");
    }
}
