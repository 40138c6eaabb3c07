package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.zenbefen.android.factory.util.ConfigureUtils;

/** The status bar of a screen: tinted in the app's bar colour, or hidden (full screen). */
public class SystemBarTintUtil {

    /** enabled: the status bar shows, tinted; else the screen goes full screen (e.g. landscape video). */
    public static void enabledSystemBarTintManager(SystemBarTintManager tintManager, Activity activity, View layout, boolean enabled) {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (tintManager != null) {
                tintManager.setStatusBarTintColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
            }
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar icons, for a light bar. */
    public static void StatusBarDarkMode(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
