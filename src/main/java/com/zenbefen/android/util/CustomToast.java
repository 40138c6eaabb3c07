package com.zenbefen.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Short messages at the bottom of the screen. The int is the app's style code (0 plain, 100 notice). */
public class CustomToast {

    public static void showToast(Context context, String msg, int style) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 0);
    }

    public static void showToast(Context context, int resId, int style) {
        if (context != null) {
            showToast(context, context.getString(resId), style);
        }
    }
}
