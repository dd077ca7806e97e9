/*
 * Formats and parses times with SimpleDateFormat in the default locale and time zone, and builds
 * relative labels for message and chat lists. Both label methods first ask getDayTime for today or
 * yesterday. Otherwise sameYear chooses between a short date and a full one.
 */
package com.xh.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XhDateUtil {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatTime(String pattern, Date date) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe and these
        // methods are static.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatTime(String pattern, long millis) {
        return formatTime(pattern, new Date(millis));
    }

    public static Date parseTime(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(time);
    }

    public static long parseTimeToLong(String time, String pattern) throws ParseException {
        return parseTime(time, pattern).getTime();
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time for a message list: "刚刚" within a minute, "N分钟前" within an
     * hour, "今天 HH:mm", "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd". Text that is
     * not such a time is returned as it is (null as "").
     */
    public static String getMessageTime(String time) {
        if (time == null) {
            return "";
        }
        long millis;
        try {
            millis = parseTimeToLong(time, TIME_PATTERN);
        } catch (ParseException e) {
            return time;
        }
        long ago = System.currentTimeMillis() - millis;
        // A time in the future gives a negative ago, skips both relative rules and is labelled by
        // its day.
        if (ago >= 0 && ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago >= 0 && ago < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 125 seconds ago gives 125000 / 60000 = 2, hence "2分钟前".
            return (ago / 60000) + "分钟前";
        }
        String dayTime = getDayTime(millis);
        if (dayTime != null) {
            return dayTime;
        }
        return sameYear(millis) ? formatTime("MM-dd HH:mm", millis) : formatTime("yyyy-MM-dd", millis);
    }

    /**
     * A time label for a chat: "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String getChatTime(long millis) {
        String dayTime = getDayTime(millis);
        if (dayTime != null) {
            // Drops the three characters "今天 " so that today's time shows as plain HH:mm.
            return dayTime.startsWith("今天 ") ? dayTime.substring(3) : dayTime;
        }
        return sameYear(millis) ? formatTime("MM-dd HH:mm", millis) : formatTime("yyyy-MM-dd HH:mm", millis);
    }

    /** "今天 HH:mm" or "昨天 HH:mm", else null. */
    private static String getDayTime(long millis) {
        Calendar day = Calendar.getInstance();
        // today is this midnight. One day on gives tomorrow's midnight, and two back from there
        // gives yesterday's; Calendar.add crosses month and year ends.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrow = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, -2);
        long yesterday = day.getTimeInMillis();
        if (millis >= today && millis < tomorrow) {
            return "今天 " + formatTime("HH:mm", millis);
        }
        if (millis >= yesterday && millis < today) {
            return "昨天 " + formatTime("HH:mm", millis);
        }
        return null;
    }

    private static boolean sameYear(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
