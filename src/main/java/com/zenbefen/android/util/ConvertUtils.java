/*
 * Turns possibly null, blank or malformed strings into booleans and numbers, falling back to a
 * default instead of throwing; the one-argument forms use false or zero.
 */
package com.zenbefen.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Lenient conversions of configuration and JSON strings. */
public class ConvertUtils {

    /** "1" and "true" (any case) are true. */
    public static boolean toBoolean(String s) {
        return toBoolean(s, false);
    }

    public static boolean toBoolean(String s, boolean def) {
        if (s == null || s.trim().isEmpty()) {
            return def;
        }
        s = s.trim();
        // Any other text, such as "yes" or "0", gives false, not the default.
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    public static int toInt(String s) {
        return toInt(s, 0);
    }

    public static int toInt(String s, int def) {
        try {
            // Parsing as double accepts decimals and exponents, then the cast truncates toward
            // zero: "3.9" gives 3, "-3.9" gives -3 and "1e3" gives 1000; null ends in the caught
            // exception and gives def.
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long toLong(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String s) {
        return toFloat(s, 0f);
    }

    public static float toFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** value rounded half-up to the given decimal places. */
    public static double round(double value, int places) {
        // For example, round(1.125, 2) gives 1.13.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
