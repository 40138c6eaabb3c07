package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Plain shape drawables. */
public class ShapeUtil {
    /** A rectangle of color with corners of radiusPx. */
    public static Drawable getDrawable(int radiusPx, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radiusPx);
        d.setColor(color);
        return d;
    }
}
