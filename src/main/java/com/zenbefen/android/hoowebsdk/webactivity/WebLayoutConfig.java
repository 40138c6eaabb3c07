package com.zenbefen.android.hoowebsdk.webactivity;

/** Layout settings of the hoo web window. */
public class WebLayoutConfig {
    /** Where a floating window sits. */
    public enum CustomPosition { top, bottom, center, center_grows, left, right }
}
