/*
 * Formats timestamps and durations as text and parses a clock-style duration into microseconds.
 * Every pattern-based formatter goes through the three-argument formatDate, which accepts both
 * second and millisecond timestamps. All formatters except formatMonthDay use the device's default
 * locale; formatMonthDay forces English month names.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期处理工具类
 */
public class DateUtils {

    private static String formatDate(long time, String pattern) {
        return formatDate(time, pattern, Locale.getDefault());
    }

    public static String formatMonthDay(long time) {
        // With Locale.ENGLISH the month is spelled out in English whatever the device language,
        // for example "March 05".
        return formatDate(time, "MMMM dd", Locale.ENGLISH);
    }

    public static String formatYear(long time) {
        return formatDate(time, "yyyy");
    }

    public static String formatDateYmd(long time) {
        return formatDate(time, "yyyy-MM-dd");
    }

    /**
     * Minutes come from integer division and seconds from formatting the same instant in UTC with
     * "ss". For example 125000 ms gives "02:" plus "05", that is "02:05"; hours fold into the
     * minutes, so 3600000 ms gives "60:00".
     */
    public static String formatMinutesSeconds(long ms) {
        Date f = new Date();
        f.setTime(ms);
        SimpleDateFormat format = new SimpleDateFormat("ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return String.format("%02d:", ms / 60000) + format.format(f);
    }

    private static String formatDate(long time, String pattern, Locale locale) {
        String f = "";
        // Values below 10,000,000,000 are taken as seconds and scaled to milliseconds, so
        // 1600000000 and 1600000000000 format the same instant.
        if (time < 10000000000L) {
            //时间戳精确到毫秒
            time *= 1000;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
            f = format.format(new Date(time));
        } catch (Exception e) {
            // If the pattern is invalid, the caller gets the millisecond value as text instead of
            // a date.
            f = "" + time;
        }
        return f;
    }

    /**
     * @param l_mils 时间戳
     * @return yyyy/MM/dd
     */
    public static String formatSlashDate(long l_mils) {
        return formatDate(l_mils, "yyyy/MM/dd");
    }

    /**
     * 将时间格式的时长转成微秒
     *
     * @param duration 时间格式 00:00:00
     * @return 微秒数
     */
    public static long parseDurationMicros(String duration) {
        // Needs exactly hours, minutes and seconds separated by colons. For example "00:01:30"
        // gives (0 + 60 + 30) × 1,000,000 = 90,000,000. Fewer parts throw an index exception, and
        // non-numeric parts throw NumberFormatException.
        String[] split = duration.split(":");
        return 1000 * 1000 * (3600 * Long.valueOf(split[0]) + 60 * Long.valueOf(split[1]) + Long.valueOf(split[2]));
    }
}
