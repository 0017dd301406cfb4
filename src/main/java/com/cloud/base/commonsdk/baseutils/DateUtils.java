package com.cloud.base.commonsdk.baseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the cloud: HTTP "Date" headers read, times shown as local date and time.
 */
public class DateUtils {
    private static final String HTTP_DATE = "EEE, dd MMM yyyy HH:mm:ss zzz";

    /**
     * Reads an HTTP date (RFC 1123, e.g. "Tue, 15 Dec 2026 22:56:23 GMT"); the epoch when it cannot.
     */
    public static Date parse(String httpDate) {
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(httpDate);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }

    /**
     * A time in ms as local "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
