package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Background shapes made in code.
 */
public class ViewBackGroundUtil {

    /** A rectangle with corners of radius dp, filled with fillColor, with a stroke of strokeWidth dp. */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Util.toDip(radius));
        drawable.setColor(fillColor);
        drawable.setStroke(Util.toDip(strokeWidth), strokeColor);
        return drawable;
    }
}
