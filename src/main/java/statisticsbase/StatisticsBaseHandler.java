package statisticsbase;

import android.content.Context;

import org.json.JSONObject;

/**
 * A handler of the app's statistics framework: made by {@link StatisticsManager} from the
 * configuration, given its params, started, then handed each statistics report.
 */
public abstract class StatisticsBaseHandler {
    protected Context mContext;
    protected JSONObject paramsObj = new JSONObject();
    protected JSONObject userInfo;

    public void init(Context context, JSONObject params) {
        mContext = context;
        if (params != null) paramsObj = params;
    }

    public abstract String getName();

    public abstract void start();

    /** One report: {"event_type": ..., "event_data": {...}}. */
    public abstract void handleStatisticsData(String statisticsData);

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }
}
