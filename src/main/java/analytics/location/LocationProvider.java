/*
 * Answers location queries with the newer of two sources: the fix last pushed to its listener and
 * each enabled provider's last known location. startUpdates registers that listener once for
 * passive updates on the main looper, and stopUpdates removes it; a non-null updatingManager marks
 * that updates are on. A single shared instance holds this state.
 */
package analytics.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's last known location, kept fresh by updates while a session runs. Without a
 * location permission granted to the app it gives null and asks for nothing.
 */
public class LocationProvider {
    private static final LocationProvider INSTANCE = new LocationProvider();
    /**
     * Volatile because the listener writes it on the main looper while getLastLocation may read it
     * from another thread.
     */
    private volatile Location lastUpdate;
    private LocationManager updatingManager;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastUpdate = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };

    public static LocationProvider getInstance() {
        return INSTANCE;
    }

    private static boolean permitted(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public Location getLastLocation(Context context) {
        if (!permitted(context)) return null;
        Location best = lastUpdate;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return best;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            // The fix with the later time wins: a fix with time 5000 replaces one with time 3000,
            // and on equal times the earlier candidate stays.
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }

    @SuppressWarnings("MissingPermission")
    public synchronized void startUpdates(Context context) {
        // The non-null manager guard stops repeated calls from registering the listener twice.
        if (updatingManager != null || !permitted(context)) return;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !lm.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)) return;
        // Passive updates arrive only from fixes that other requests produce, with a 60 s minimum
        // interval and a 100 m minimum distance.
        lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60 * 1000L, 100f, listener, Looper.getMainLooper());
        updatingManager = lm;
    }

    public synchronized void stopUpdates(Context context) {
        if (updatingManager != null) {
            updatingManager.removeUpdates(listener);
            updatingManager = null;
        }
    }
}
