/*
 * Stores the single AES key string in the app's private shared preferences, and getAesKey returns
 * null until setAesKey has stored one.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public class AesKeyStore {

    public final SharedPreferences prefs;

    public AesKeyStore(Context context) {
        prefs = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
    }

    public String getAesKey() {
        return prefs.getString("aes_key", null);
    }

    public void setAesKey(String key) {
        // apply() writes to disk asynchronously, but a getAesKey call made later in the same
        // process already sees the new value.
        prefs.edit().putString("aes_key", key).apply();
    }
}
