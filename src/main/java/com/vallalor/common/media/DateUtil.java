/*
 * Formats timestamps as a weekday plus a time, and compares dates with "today", which is taken
 * from the server time in SessionState rather than the device clock. Labels are English or Chinese
 * depending on SystemUtils.isEnglishLocale. formatDateTime and isToday(Date) use the shared static
 * formats, while isToday(String) and isBeforeToday create their own.
 */
package com.vallalor.common.media;

import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.util.StringUtils;
import com.vallalor.lib.util.SystemUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 格式化时间为 周x(今天) HH:mm:ss
     *
     * @param time 时间戳(毫秒)
     * @return 格式化时间
     */
    public static String formatDateTime(long time) {
        // Example: a timestamp falling on today, a Monday, at 14:05:09 yields "周一(今天)14:05:09", or
        // "Mon.(Today)14:05:09" in English, with no space before the time.
        Date date = new Date(time);
        boolean isEnglish = SystemUtils.isEnglishLocale(AppCache.context);
        String formattedDateTime = getWeekdayName(date, isEnglish);
        StringBuilder sb = new StringBuilder(formattedDateTime);
        if (isToday(date)) {
            sb.append("(");
            sb.append(isEnglish ? "Today" : "今天");
            sb.append(")");
        }
        sb.append(timeFormat.format(date));
        return sb.toString();
    }

    /**
     * 周几
     */
    public static String getWeekdayName(Date date, boolean isEnglish) {
        // Stays null only if DAY_OF_WEEK falls outside SUNDAY..SATURDAY.
        String weekdayName = null;
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        // 获得是一个星期的第几天
        int day = cl.get(Calendar.DAY_OF_WEEK);
        switch (day) {
            case Calendar.SUNDAY:
                weekdayName = isEnglish ? "Sun." : "周日";
                break;
            case Calendar.MONDAY:
                weekdayName = isEnglish ? "Mon." : "周一";
                break;
            case Calendar.TUESDAY:
                weekdayName = isEnglish ? "Tues." : "周二";
                break;
            case Calendar.WEDNESDAY:
                weekdayName = isEnglish ? "Wed." : "周三";
                break;
            case Calendar.THURSDAY:
                weekdayName = isEnglish ? "Thur." : "周四";
                break;
            case Calendar.FRIDAY:
                weekdayName = isEnglish ? "Fri." : "周五";
                break;
            case Calendar.SATURDAY:
                weekdayName = isEnglish ? "Sat." : "周六";
                break;
            default:
                break;
        }

        return weekdayName;
    }

    public static boolean isToday(String date) {
        boolean result = false;
        // Blank or null input returns false, and a parse failure is logged and also returns false.
        if (StringUtils.isAllNotBlank(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d;
            try {
                d = format.parse(date);
                result = isToday(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isToday(Date date) {
        // Both sides are formatted as yyyy-MM-dd in the default time zone, so only the calendar
        // day matters.
        Date serverDate = new Date(SessionState.getInstance().getServerTimeMillis());
        String today = dateFormat.format(serverDate);
        return today.equals(dateFormat.format(date));
    }

    /**
     * 是否在当前日期之前
     */
    public static boolean isBeforeToday(String date) {
        if (date != null) {
            // Expects exactly three dash-separated parts, or returns false. A non-numeric part
            // makes Integer.valueOf throw NumberFormatException.
            String[] dateParts = date.split("-");
            if (dateParts.length == 3) {
                int year = Integer.valueOf(dateParts[0]);
                int month = Integer.valueOf(dateParts[1]);
                int day = Integer.valueOf(dateParts[2]);

                Date serverDate = new Date(SessionState.getInstance().getServerTimeMillis());
                String today = new SimpleDateFormat("yyyy-MM-dd").format(serverDate);
                String[] todayParts = today.split("-");
                int todayYear = Integer.valueOf(todayParts[0]);
                int todayMonth = Integer.valueOf(todayParts[1]);
                int todayDay = Integer.valueOf(todayParts[2]);
                // Compares year, then month, then day. Example: same year and month with a day one
                // lower returns true, while today itself returns false.
                if (year < todayYear) {
                    return true;
                } else if (year == todayYear && month < todayMonth) {
                    return true;
                } else if (year == todayYear && month == todayMonth && day < todayDay) {
                    return true;
                }
            }
        }
        return false;
    }
}
