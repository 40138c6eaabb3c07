package com.zenbefen.android.factory.ui.util;

import android.content.Context;

/** Finds the app's resources by name (names come from the configuration). */
public class ReflectResourceUtil {

    /** The drawable called name, or 0 when the app has none. */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
