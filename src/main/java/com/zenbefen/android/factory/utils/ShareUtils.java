package com.zenbefen.android.factory.utils;

import android.text.Html;
import android.text.TextUtils;

/** Texts for the share screen. */
public class ShareUtils {
    private static final int MAX_CONTENT = 100;

    /** The brief as plain text, cut to 100 characters; "" when there is none. */
    public static String getShareContent(String brief) {
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        String text = Html.fromHtml(brief).toString().trim();
        return text.length() > MAX_CONTENT ? text.substring(0, MAX_CONTENT) : text;
    }
}
