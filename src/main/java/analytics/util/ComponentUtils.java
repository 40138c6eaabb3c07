package analytics.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/** Makes sure a component of the app (the report job service) is enabled before it is used. */
public class ComponentUtils {
    public static void prepareComponent(Context context, ComponentName component) {
        PackageManager pm = context.getPackageManager();
        if (pm.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
