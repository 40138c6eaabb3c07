/*
 * Holds one SharedPreferences file, "app_settings", behind a singleton bound to an application
 * context, and offers boolean and string reads and writes.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value settings. */
public class SharedPreferenceService {

    private static SharedPreferenceService instance;
    private final SharedPreferences sp;
    private final Context app;

    private SharedPreferenceService(Context context) {
        app = context.getApplicationContext();
        sp = app.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceService getInstance(Context context) {
        // The instance is rebuilt only when a different application context arrives; an Activity
        // passed in still maps to its application, so the common case reuses the instance.
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new SharedPreferenceService(context);
        }
        return instance;
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background, while the new value is readable at once.
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return sp.getBoolean(key, def);
    }
}
