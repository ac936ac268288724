/*
 * Converts between date or date-time texts and epoch seconds. Every call builds a fresh Locale.US
 * formatter in the phone's default time zone.
 */
package com.dalvovex.smartime.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Converts between date texts and epoch seconds in the phone's time zone; a day key is a local midnight in epoch seconds. */
public class DateUtil {

    private static final String TAG = "DateUtil";

    /** -1 when the text does not match the pattern. */
    public static long parseToEpochSeconds(String text, String pattern) {
        try {
            // A new SimpleDateFormat per call keeps formatters from being shared between threads;
            // dividing the milliseconds by 1000 drops any fraction of a second.
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime() / 1000;
        } catch (ParseException e) {
            Log.logWarnWithTag(TAG, "cannot parse " + text + " as " + pattern);
            return -1;
        }
    }

    public static long parseDateTimeToEpochSeconds(String text) {
        return parseToEpochSeconds(text, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd", the text the records keep in dateTimes. */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    public static String formatTimestamp(long seconds, String pattern) {
        // Seconds are widened to milliseconds before the Date is built, and the text is written in
        // the default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }

    /** The day key of {@code daysAgo} days before today (0 = today). */
    public static long dayKey(int daysAgo) {
        // Calendar.add rolls over month and year ends, so daysAgo 1 on the first of a month lands
        // on the last day of the previous month. Zeroing the time fields afterwards leaves local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }
}
