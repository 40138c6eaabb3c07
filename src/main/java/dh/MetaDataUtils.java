/*
 * Reads one entry of the application's manifest meta-data and returns it as text.
 */
package dh;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** A value of the application's meta-data in the manifest, or null. */
public class MetaDataUtils {
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(name);
            // Non-string values are turned into text, so an integer 10 gives "10"; no meta-data at
            // all, an absent name or an unfound package gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
