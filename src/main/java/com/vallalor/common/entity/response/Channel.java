/*
 * Live TV channel as received from the server, plus local state: whether it was played last and
 * its loaded EPG days. currentProgram finds today's EpgData entry, sorts its programs latest first
 * and returns the first one whose HH:mm start is not after the current server time. Equality and
 * hashing rest on the channel number, with the name also checked when set. Ordering sorts by
 * channel number, with unnumbered channels last.
 */
package com.vallalor.common.entity.response;

import android.support.annotation.NonNull;

import com.vallalor.common.media.DateUtil;
import com.vallalor.common.prefs.SessionState;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 电视频道
 *
 */
public class Channel implements Serializable, Comparable<Channel> {
    // 真实数据部分
    public Integer id;
    public Integer channel;
    public String name;
    public String address;
    public boolean isSecret; // 是否是私播频道

    // 本地数据（包含网络获取的如节目单数据）
    public boolean isLastPlayed = false; // 是否上次退出前播放的频道
    /**
     * Holds one EpgData per date; hasProgram and currentProgram scan every entry.
     */
    public ArrayList<EpgData> channelPrograms; // 该频道选择了XX日期的节目列表
    public boolean isLoadedProgram = false; // 是否已经加载过节目单

    @NonNull
    @Override
    public String toString() {
        return "Channel{" +
                "id=" + id +
                ", channel=" + channel +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", isSecret=" + isSecret +
                ", isLastPlayed=" + isLastPlayed +
                ", channelPrograms=" + channelPrograms +
                ", isLoadedProgram=" + isLoadedProgram +
                '}';
    }

    /**
     * True as soon as any day holds at least one program; null entries and empty days are skipped.
     */
    public boolean hasProgram(){
        // EPG数据中存在指定日期的节目单，且节目单不为null
        if (channelPrograms != null && channelPrograms.size() > 0) {
            for (EpgData item :channelPrograms) {
                if (item != null && item.programs != null && item.programs.size() > 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public Program currentProgram() {
        if (channelPrograms != null && channelPrograms.size() > 0) {
            List<Program> todayData = new ArrayList<>();
            // Hour and minute come from server time formatted in the device's default time zone;
            // at 20:15 this gives curHour 20 and curMinute 15.
            String[] dateStr = new SimpleDateFormat("HH:mm").format(new Date(SessionState.getInstance().getServerTimeMillis())).split(":");
            int curHour = Integer.valueOf(dateStr[0]);
            int curMinute = Integer.valueOf(dateStr[1]);
            for (EpgData item :channelPrograms) {
                if (item != null && item.programs != null && item.programs.size() > 0) {
                    if (DateUtil.isToday(item.date)) {
                        todayData.clear();
                        todayData.addAll(item.programs);
                        // Program sorts by dateTime descending, so the loop meets the latest start
                        // first and stops at the first one that has already begun.
                        Collections.sort(todayData);
                        // 按时间从近到远来判断当前播放的节目
                        for (Program program:todayData) {
                            String programTime = program.time;
                            if (programTime != null) {
                                String[] timeParts = programTime.split(":");
                                if (timeParts.length == 2) {
                                    // Both parts must be numeric; a malformed time makes
                                    // Integer.valueOf throw NumberFormatException out of this
                                    // method.
                                    int hour = Integer.valueOf(timeParts[0]);
                                    int minute = Integer.valueOf(timeParts[1]);
                                    // At 20:15 with starts 21:00, 20:00 and 19:30, 21:00 fails and
                                    // 20:00 is returned. Sorting uses dateTime while this check
                                    // uses the time text, so the two must describe the same start.
                                    if ((curHour > hour) || (curHour == hour && curMinute>=minute)) {
                                        return program;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Channel other = (Channel) o;

        // The channel numbers must match; when this side has a name the names must match too,
        // otherwise the number alone decides. Two distinct objects with null numbers are never
        // equal.
        if (channel != null && channel.equals(other.channel)) {
            if (name != null) {
                return name.equals(other.name);
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the channel number, which every equal pair shares, so the hash stays
        // consistent with equals.
        return channel != null ? channel.hashCode() : 0;
    }

    /**
     * Orders by channel number ascending; channels without a number come last.
     */
    @Override
    public int compareTo(@NonNull Channel another) {
        // Integer.compare is used because subtracting values near MAX_VALUE would overflow.
        return Integer.compare(this.channel != null ? this.channel : Integer.MAX_VALUE,
                another.channel != null ? another.channel : Integer.MAX_VALUE);
    }
}
