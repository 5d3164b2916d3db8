/*
 * Formats milliseconds as "mm:ss", or with an hour field space-padded to width two: 3725000 ms is
 * 3725 s, giving " 1:02:05". Under one second gives "00:00".
 */
package com.vallalor.lib.util;

public class TimeFormatter {
    public static String formatTime(int msec) {
        int totalSeconds = msec / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        String time = "00:00";
        if (hours != 0) {
            time = String.format("%2s:%02d:%02d", hours, minutes, seconds);
        } else if (minutes != 0) {
            time = String.format("%02d:%02d", minutes, seconds);
        } else if (seconds != 0) {
            time = String.format("00:%02d", seconds);
        }
        return time;
    }
}
