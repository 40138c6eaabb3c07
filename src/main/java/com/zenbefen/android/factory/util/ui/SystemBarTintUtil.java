package com.zenbefen.android.factory.util.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/** The status bar of a screen: tinted with the app colour, or dark icons on a light bar. */
public class SystemBarTintUtil {

    /** enabled: the layout draws under a transparent status bar; else the bar is opaque above it. */
    public static void enabledSystemBarTintManager(SystemBarTintManager tintManager, Activity activity, View layout, boolean enabled) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(enabled ? 0 : 0xFF000000);
        }
        if (layout != null) {
            layout.setFitsSystemWindows(!enabled);
        }
    }

    public static void StatusBarDarkMode(Activity activity) {
        if (activity != null && Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
