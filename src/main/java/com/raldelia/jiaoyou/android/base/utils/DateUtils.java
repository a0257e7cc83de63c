package com.raldelia.jiaoyou.android.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the app. The server's times ("in_date") are Unix seconds, as text or as a long; the
 * methods named ...Millis/formatTime take milliseconds. Text that is not a number is shown as it is.
 */
public class DateUtils {

    /** Now, in Unix seconds (the server's "PHP time"). */
    public static long currentTimestamp() {
        // Integer division drops the milliseconds, e.g. 1,700,000,000,999 ms gives 1,700,000,000
        // s.
        return System.currentTimeMillis() / 1000L;
    }

    public static long getNowPhpTimeStamp() {
        return currentTimestamp();
    }

    /** A post's time, relative to now: 刚刚, N分钟前, N小时前, 昨天 HH:mm, MM-dd HH:mm, yyyy-MM-dd. */
    public static String formatDate(String seconds) {
        Long time = parseSeconds(seconds);
        return time == null ? seconds : formatTimestamp(time);
    }

    public static String formatDateString(String seconds) {
        return formatDate(seconds);
    }

    /** As formatDate, for Unix seconds. */
    public static String formatTimestamp(long seconds) {
        // Times in the future give a negative diff and skip the relative forms.
        long millis = seconds * 1000L;
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // E.g. a diff of 150,000 ms gives 2分钟前 (whole minutes, rounded down).
            return diff / (60 * 1000L) + "分钟前";
        }
        // Only the same calendar day counts as hours ago; 23:30 seen at 00:10 the next day falls
        // to 昨天.
        if (diff >= 0 && isSameDay(millis, System.currentTimeMillis())) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // One day back from now, so the yesterday test follows the calendar day.
        if (isSameDay(millis, System.currentTimeMillis() - 24 * 60 * 60 * 1000L)) {
            return "昨天 " + format("HH:mm", millis);
        }
        if (isSameYear(millis, System.currentTimeMillis())) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /** Milliseconds as yyyy-MM-dd HH:mm. */
    public static String formatMillis(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A chat time in milliseconds: HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
    public static String formatTime(long millis) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return format("HH:mm", millis);
        }
        if (isSameYear(millis, System.currentTimeMillis())) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** Unix seconds as MM-dd HH:mm. */
    public static String mmddhhmm(String seconds) {
        Long time = parseSeconds(seconds);
        return time == null ? seconds : format("MM-dd HH:mm", time * 1000L);
    }

    /** Unix seconds as yyyy-MM-dd. */
    public static String yy_mm_dd(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    private static Long parseSeconds(String seconds) {
        try {
            // Null, blank or non-number text gives null, and callers show the text unchanged.
            return Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String format(String pattern, long millis) {
        // A new formatter per call: SimpleDateFormat instances are not meant to be shared across
        // threads. The time zone is the device's.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static boolean isSameDay(long a, long b) {
        return format("yyyyMMdd", a).equals(format("yyyyMMdd", b));
    }

    private static boolean isSameYear(long a, long b) {
        return format("yyyy", a).equals(format("yyyy", b));
    }
}
