package com.zenbefen.android.factory.utils;

import android.text.Html;
import android.text.TextUtils;

/** Text for the share screen. */
public class ShareUtils {
    private static final int MAX = 100;

    /** The brief as plain text, cut to 100 characters. */
    public static String getShareContent(String brief) {
        if (TextUtils.isEmpty(brief)) return "";
        String text = Html.fromHtml(brief).toString().trim();
        return text.length() > MAX ? text.substring(0, MAX) + "…" : text;
    }
}
