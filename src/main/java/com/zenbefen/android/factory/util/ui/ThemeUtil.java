/*
 * Thin helpers that put drawable resources on views, skipping a null view or a resource id of 0.
 * They also fetch drawables through the application instance from BaseApplication.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zenbefen.android.factory.base.BaseApplication;

/** Sets the app's images and backgrounds (one theme). */
public class ThemeUtil {

    public static void setImageResource(Context context, ImageView view, int resId) {
        if (view != null && resId != 0) view.setImageResource(resId);
    }

    public static void setImageResource(ImageView view, int resId) {
        // Delegates with a null context, which the three-argument form never reads.
        setImageResource(null, view, resId);
    }

    public static void setBackground(Context context, View view, int resId) {
        if (view != null && resId != 0) view.setBackgroundResource(resId);
    }

    /** A GIF resource is shown as its first frame. */
    public static void setGifResource(Context context, ImageView view, int resId) {
        setImageResource(context, view, resId);
    }

    public static Drawable getDrawable(int resId) {
        // The drawable is resolved with the application's context, so it works without an activity
        // but does not follow an activity's own theme.
        return ContextCompat.getDrawable(BaseApplication.getInstance(), resId);
    }
}
