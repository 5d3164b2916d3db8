/*
 * TV program entry carrying both an HH:mm time text and an epoch dateTime. Identity checks use the
 * numeric id. Sorting puts later programs first.
 */
package com.vallalor.common.entity.response;

import java.io.Serializable;

/**
 * 电视频道节目
 *
 */
public class Program implements Serializable, Comparable<Program>{

    public int id;
    public String time;
    public String title;
    public String playAddress;
    public long dateTime; // 节目时间
    public String weekString; // 星期

    public Integer currentChannelId; // 本地字段：当前播放的频道的ID

    /**
     * Compares only the numeric id; a null argument never matches.
     */
    public boolean isCurrentProgram(Program program){
        return program != null && this.id == program.id;
    }

    @Override
    public int compareTo(Program another) {
        // The arguments are swapped so that a larger dateTime sorts first, which gives the
        // latest-start-first order Channel.currentProgram relies on.
        return Long.compare(another.dateTime, this.dateTime);
    }

    @Override
    public String toString() {
        return "Program{" +
                "id=" + id +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", dateTime=" + dateTime +
                ", playAddress='" + playAddress + '\'' +
                '}';
    }
}
