/*
 * A lazily created singleton; each of its calls fetches SharedPreferenceService with the
 * BaseApplication instance and forwards boolean reads and writes to it, so it works wherever that
 * application exists.
 */
package com.zenbefen.android.util;

import com.zenbefen.android.factory.base.BaseApplication;

/** The app's key-value settings, reached without a Context. */
public class SPUtils {

    private static SPUtils instance;

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void put(String key, boolean value) {
        SharedPreferenceService.getInstance(BaseApplication.getInstance()).put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return SharedPreferenceService.getInstance(BaseApplication.getInstance()).get(key, def);
    }
}
