package com.zenbefen.android.factory.util;

import android.graphics.Color;

/** Colours from config strings. */
public class ColorUtil {
    /** The colour of "#rrggbb"/"#aarrggbb"; black for bad input. */
    public static int getColor(String hex) {
        try {
            return Color.parseColor(hex.trim());
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
