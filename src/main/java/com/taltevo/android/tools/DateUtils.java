/*
 * Formats a timestamp relative to now for display: text for under a minute, then minutes and hours
 * within the last day, and after that a date pattern chosen by whether the time falls in the
 * current calendar year.
 */
package com.taltevo.android.tools;

import android.content.Context;

import com.taltevo.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the UI.
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Relative time for recent moments ("刚刚", "N分钟前", "N小时前"), else "MM-dd HH:mm" within this
     * year or "yyyy-MM-dd" for older ones.
     */
    public static String formatTimeForComment(long millis, Context context) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // A future timestamp gives a negative diff and also shows the just-now text.
        if (diff < MINUTE) {
            return context.getString(R.string.bulletin_time_just_now);
        } else if (diff < HOUR) {
            // Whole minutes, rounded down: a diff of 150000 ms gives 2 minutes.
            return context.getString(R.string.bulletin_time_minutes, (int) (diff / MINUTE));
        } else if (diff < DAY) {
            return context.getString(R.string.bulletin_time_hours, (int) (diff / HOUR));
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        // Years are compared in the default time zone. For example, a time two days ago that fell
        // last December shows yyyy-MM-dd.
        String pattern = then.get(Calendar.YEAR) == current.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
