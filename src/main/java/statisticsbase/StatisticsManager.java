package statisticsbase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's statistics framework. The configuration's "statistics" entry lists the handlers:
 * [{"class": handler class, "params": {...}}]; each is made, given its params and started, and
 * then gets every report sent here.
 */
public class StatisticsManager {
    private static final List<StatisticsBaseHandler> handlers = new ArrayList<>();

    public static synchronized void start(Context context, String statisticsConfig) {
        handlers.clear();
        if (TextUtils.isEmpty(statisticsConfig)) return;
        try {
            JSONArray entries = new JSONArray(statisticsConfig);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                try {
                    StatisticsBaseHandler handler = (StatisticsBaseHandler) Class.forName(entry.getString("class"))
                            .getDeclaredConstructor().newInstance();
                    handler.init(context, entry.optJSONObject("params"));
                    handler.start();
                    handlers.add(handler);
                } catch (Exception e) {
                    Log.e("StatisticsManager", "statistics handler not started: " + entry, e);
                }
            }
        } catch (Exception e) {
            Log.e("StatisticsManager", "bad statistics configuration", e);
        }
    }

    public static synchronized List<StatisticsBaseHandler> getHandlers() {
        return new ArrayList<>(handlers);
    }

    /** Hands one report ({"event_type", "event_data"}) to every handler. */
    public static void handleStatisticsData(String statisticsData) {
        for (StatisticsBaseHandler handler : getHandlers()) {
            handler.handleStatisticsData(statisticsData);
        }
    }

    /** Hands one report of the given type and data to every handler. */
    public static void handleStatisticsData(String eventType, JSONObject eventData) {
        try {
            handleStatisticsData(new JSONObject().put("event_type", eventType).put("event_data", eventData).toString());
        } catch (Exception e) {
            Log.e("StatisticsManager", "bad statistics report " + eventType, e);
        }
    }

    /**
     * Hands on a content report of the factory's statistics (its "event" and content fields), with
     * the fields also under the names the handlers read.
     */
    public static void handleReport(Map<String, String> report) {
        try {
            JSONObject data = new JSONObject(report);
            data.putOpt("sourceId", report.get("id"));
            data.putOpt("userId", report.get("user_id"));
            data.putOpt("contentUrl", report.get("content_url"));
            data.putOpt("contentDetail", report.get("content"));
            handleStatisticsData(report.get("event"), data);
        } catch (Exception e) {
            Log.e("StatisticsManager", "bad content report " + report, e);
        }
    }

    public static void setUserInfo(JSONObject userInfo) {
        for (StatisticsBaseHandler handler : getHandlers()) {
            handler.setUserInfo(userInfo);
        }
    }
}
