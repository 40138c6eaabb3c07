/*
 * Shows a message through CustomToast, passing 0 as its third argument on every call.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

/** Short messages. */
public class ToastUtil {
    public static void showToast(Context context, String msg) {
        CustomToast.showToast(context, msg, 0);
    }
}
