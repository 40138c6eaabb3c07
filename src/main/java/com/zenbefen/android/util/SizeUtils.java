/*
 * Converts between dp, sp and pixels with the system display metrics; adding 0.5 before truncation
 * rounds positive results, so 10 dp at density 2.75 gives 28 px.
 */
package com.zenbefen.android.util;

import android.content.res.Resources;

/** dp and px conversions by the screen density. */
public class SizeUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
