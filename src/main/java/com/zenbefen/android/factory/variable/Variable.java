/*
 * Holds app-wide mutable statics read across the app: screen metrics, colours, list defaults, and
 * the signed-in user's token, id and name. The metric defaults hold until init copies the real
 * display values and package name from a Context.
 */
package com.zenbefen.android.factory.variable;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

/** The app's global state: screen size, main colour, the signed-in user, list defaults. */
public class Variable {
    public static int WIDTH = 720;
    public static int HEIGHT = 1280;
    /**
     * This is the display density, where pixels equal dp times this value; for example, 12 dp is
     * 24 px at the default of 2.
     */
    public static float DESITY = 2f;
    public static int MAIN_COLOR = Color.parseColor("#ef4850");
    public static int DEFAULT_COUNT = 20;
    public static int Card_Horizontal_Space = 12;
    public static String DividerColor = "#eeeeee";
    public static String Card_Color = "#ffffff";
    public static boolean IS_DEBUG = false;
    public static boolean IS_OPEN_ADHUB = false;
    public static String PACKAGE_NAME = "";

    /**
     * Empty strings stand for no user; NewsReportDataUtil sends SETTING_USER_ID as it is.
     */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_NAME = "";
    public static String ANONYMITY_SETTING_USER_ID = "";

    public static String MIX8_CITY_NAME = "";
    public static String GID = "";
    public static String TUWENOL_SORT_ID = "";
    /**
     * This one is null, unlike its empty-string neighbours, so readers must handle null.
     */
    public static String MODULE_API_KEY = null;
    public static long DYNAMIC_TAB_DELAY = 300;

    /** Screen size and density from the running app. */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
        DESITY = dm.density;
        PACKAGE_NAME = context.getPackageName();
    }
}
