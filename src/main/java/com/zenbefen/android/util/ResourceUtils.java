/*
 * Looks up string resources, either through a given Context or, without one, through the
 * BaseApplication instance, which must exist by then.
 */
package com.zenbefen.android.util;

import android.content.Context;

import com.zenbefen.android.factory.base.BaseApplication;

/** Strings from the app's resources. */
public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }
}
