/*
 * One day of EPG programs for a channel, keyed by a yyyy-MM-dd date string. getFormatDate and
 * getDateName turn that date into short display labels. compareTo orders days newest first by
 * comparing year, month and day as numbers.
 */
package com.vallalor.common.entity.response;

import com.vallalor.common.media.DateUtil;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 电视频道节目EPG数据
 */
public class EpgData implements Serializable, Comparable<EpgData>{

    public Integer channelId;
    public String date;
    public ArrayList<Program> programs;
    public boolean isSelected = false;

    public String getFormatDate(){
        if (StringUtils.isNotBlank(date)) {
            String[] dateParts = date.split("-");
            if (dateParts.length == 3) {
                // A yyyy-MM-dd value becomes MM/dd; any other shape is returned unchanged, and so
                // is a null or blank date.
                return dateParts[1] + "/" + dateParts[2];
            }
            return date;
        }
        return date;
    }

    public String getDateName(){
        if (StringUtils.isNotBlank(date)) {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of
            // failing; only unparseable text reaches the catch and yields null.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date curDate =  formatter.parse(date);
                boolean isEnglish = SystemUtils.isEnglishLocale(AppCache.context);
                String weekdayName = DateUtil.getWeekdayName(curDate, isEnglish);
                StringBuilder builder = new StringBuilder(weekdayName);
                // A date that is today gets a suffix in the UI language after the weekday name:
                // (Today) in English, otherwise the Chinese word for today.
                if (DateUtil.isToday(curDate)) {
                    builder.append("(");
                    if (isEnglish) {
                        builder.append("Today");
                    }else {
                        builder.append("今天");
                    }
                    builder.append(")");
                }
                return builder.toString();
            } catch (ParseException ignored) {
            }
            return null;
        }
        return null;
    }

    @Override
    public int compareTo(EpgData another) {
        // Returns 1 when another is later, so sorting with this comparator puts the most recent
        // date first. Missing dates, a part count other than three, or non-numeric parts all
        // compare as equal (0).
        if (date != null && another != null && another.date != null) {
            String[] curDate = date.split("-");
            String[] anotherDate = another.date.split("-");
            if (curDate.length == 3 && anotherDate.length == 3) {
                try {
                    Integer curYear = Integer.valueOf(curDate[0]);
                    Integer curMonth = Integer.valueOf(curDate[1]);
                    Integer curDay = Integer.valueOf(curDate[2]);

                    Integer anotherYear = Integer.valueOf(anotherDate[0]);
                    Integer anotherMonth = Integer.valueOf(anotherDate[1]);
                    Integer anotherDay = Integer.valueOf(anotherDate[2]);

                    // Year decides first, then month, then day, each compared as numbers rather
                    // than text, so month 11 counts as later than month 3.
                    if (anotherYear > curYear) {
                        return 1;
                    } else if (anotherYear.equals(curYear)) {
                        if (anotherMonth > curMonth) {
                            return 1;
                        } else if (anotherMonth.equals(curMonth)) {
                            if (anotherDay > curDay) {
                                return 1;
                            } else if (anotherDay.equals(curDay)) {
                                return 0;
                            }else {
                                return -1;
                            }
                        }else {
                            return -1;
                        }
                    }else {
                        return -1;
                    }
                } catch (Exception ignored) {}
            }
        }
        return 0;
    }
}
