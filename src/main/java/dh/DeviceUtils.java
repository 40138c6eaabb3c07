package dh;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** The device's id: its Android id, or else an id made once and kept in the app's preferences. */
public class DeviceUtils {
    public static String getUniqueId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences prefs = context.getSharedPreferences("zyanalytics_device", Context.MODE_PRIVATE);
        id = prefs.getString("uid", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", id).apply();
        }
        return id;
    }
}
