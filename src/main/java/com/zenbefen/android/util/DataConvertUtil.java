package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time formats of the lists. */
public class DataConvertUtil {

    /**
     * A list row's time: time is epoch seconds or millis (or an already formatted date, returned as is),
     * shown with pattern.
     */
    public static String standard_MixList(String time, String pattern) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        try {
            long t = Long.parseLong(time.trim());
            if (t < 100000000000L) {
                t *= 1000;
            }
            return timestampToString(t, pattern);
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String timestampToString(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public static long stringToTimestamp(String s, String pattern) throws java.text.ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(s).getTime();
    }

    /** A duration in millis as mm:ss or hh:mm:ss. */
    public static String getTimeByLong(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
