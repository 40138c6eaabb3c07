/*
 * Builds every event through make, which wraps the caller's data object in an envelope stamped
 * with wall-clock time and the current session id and sequence number, then hands it to Event. The
 * public factories differ only in key, data and whether the event is size-exempt: crash, device
 * and oversize events are exempt, and the others are not. Callers must handle null, which make
 * returns when building the JSON fails and customEvent returns for a blank key or a failed put.
 */
package analytics.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.util.ArrayMap;

import analytics.util.LifecycleTracker;
import analytics.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Makes the SDK's events and their JSON form: {"key", "time", "session", "seq", "data"}, with the
 * event's own values under "data".
 */
public class EventJson {

    private static Event make(String key, JSONObject data, boolean sizeExempt) {
        try {
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("time", System.currentTimeMillis());
            json.put("session", SessionState.getSessionId());
            // The session counter advances on every call, so within a session events are numbered
            // 1, 2, 3 in the order they are built.
            json.put("seq", SessionState.nextSequence());
            // A missing data object becomes an empty one, so every event carries a data field.
            json.put("data", data == null ? new JSONObject() : data);
            return new Event(key, json, sizeExempt);
        } catch (JSONException e) {
            Log.error("SHWAnalytics", "unable to build event " + key, e);
            return null;
        }
    }

    private static JSONObject data(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            // Reads the arguments as key, value, key, value, and a trailing odd argument is
            // dropped because i + 1 must stay in range. With five arguments the loop runs for i =
            // 0 and i = 2 and stops at i = 4.
            for (int i = 0; i + 1 < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return o;
    }

    public static Event fromThrowable(Throwable throwable) {
        StringWriter stack = new StringWriter();
        // The whole stack trace is rendered to text so it can go into the JSON as a single string.
        throwable.printStackTrace(new PrintWriter(stack));
        // String.valueOf turns a null message into the text "null", so the message field is still
        // present.
        return make("crash", data("type", throwable.getClass().getName(), "message",
                String.valueOf(throwable.getMessage()), "stack", stack.toString()), true);
    }

    public static Event foreground() {
        return make("foreground", null, false);
    }

    public static Event background() {
        return make("background", null, false);
    }

    /** Null when there is no key. page and clicksince of -1 mean "no timing" and are left out. */
    public static Event customEvent(String key, ArrayMap<String, String> args, int page, long clicksince) {
        // A key made only of whitespace counts as blank.
        if (key == null || key.trim().isEmpty()) return null;
        JSONObject data = new JSONObject();
        try {
            if (args != null) {
                for (Map.Entry<String, String> e : args.entrySet()) data.put(e.getKey(), e.getValue());
            }
            // Any value of 0 or more is kept, so every negative number, not just -1, leaves the
            // field out.
            if (page >= 0) data.put("page", page);
            if (clicksince >= 0) data.put("clicksince", clicksince);
        } catch (JSONException e) {
            return null;
        }
        return make(key, data, false);
    }

    public static Event fromLocation(Location location) {
        return make("location", data("lat", location.getLatitude(), "lng", location.getLongitude(),
                "accuracy", (double) location.getAccuracy(), "fix", location.getTime()), false);
    }

    public static Event fromJson(JSONObject json) {
        // The whole given object becomes the data field, so its own key ends up nested inside
        // data; if it has no key, the event is named json.
        return make(json.optString("key", "json"), json, false);
    }

    public static Event activityStart(String name, LifecycleTracker.ActivityStartInfo info) {
        return make("activityStart", data("name", name, "start", info.time), false);
    }

    public static Event activityStop(String name, LifecycleTracker.ActivityStopInfo info) {
        return make("activityStop", data("name", name, "stop", info.time, "duration", info.duration), false);
    }

    public static Event sessionStart() {
        return make("sessionStart", null, false);
    }

    public static Event sessionEnd() {
        return make("sessionEnd", null, false);
    }

    /** The device and app the events come from. */
    public static Event fromContext(Context context) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // String.valueOf makes a null versionName the text "null", and any failure of the
            // lookup keeps the default version.
            version = String.valueOf(info.versionName);
        } catch (Exception ignored) {
        }
        return make("device", data("pkg", context.getPackageName(), "appVersion", version,
                "os", "Android " + Build.VERSION.RELEASE, "sdk", Build.VERSION.SDK_INT,
                "model", Build.MODEL, "brand", Build.BRAND), true);
    }

    public static JSONObject toJson(Event event) {
        // A null event gives null instead of throwing.
        return event == null ? null : event.getJson();
    }

    /** Stands for an event too large to keep: its id, key and size. */
    public static Event createOversizeEvent(Event event) {
        return make("oversize", data("id", event.getId(), "event", event.getKey(), "size", event.getSize()), true);
    }
}
