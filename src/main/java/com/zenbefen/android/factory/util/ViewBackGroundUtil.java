package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Backgrounds drawn in code. */
public class ViewBackGroundUtil {
    /** A rectangle with corners of radius px, filled with fillColor and a stroke of strokeWidth px. */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(fillColor);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
