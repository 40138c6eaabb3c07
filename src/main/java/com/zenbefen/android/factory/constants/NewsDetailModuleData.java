package com.zenbefen.android.factory.constants;

/** Setting keys of the news detail modules. */
public class NewsDetailModuleData {
    /** "1": a swipe from the left edge closes the news. */
    public static String CAN_LEFT_TO_RIGHT = "attrs/canLeftToRight";
}
