package com.lanrera.zxbook.common.utils;

import android.text.TextUtils;

import com.lanrera.zxbook.common.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The format the server uses for times sent as text (the same one JsonUtils reads dates with).
     */
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a time from the server with the given pattern. The time may be epoch milliseconds
     * ("1546300800000") or a "yyyy-MM-dd HH:mm:ss" text; anything else is returned unchanged.
     */
    public static String formatDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            // Digits-only text is taken as epoch milliseconds. Digits too long for a long throw
            // NumberFormatException, and the text is returned unchanged.
            if (TextUtils.isDigitsOnly(time)) {
                date = new Date(Long.parseLong(time));
            } else {
                // A new SimpleDateFormat per call because instances are not thread-safe. A fixed
                // locale keeps output the same on every device; both parsing and formatting use
                // the default time zone.
                date = new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time);
            }
        } catch (NumberFormatException | ParseException e) {
            Logger.warn("formatDate: time = " + time);
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
