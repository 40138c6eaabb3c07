package com.zenbefen.android.statistics;

import android.util.Log;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.Map;

import statisticsbase.StatisticsManager;

/**
 * Sends content statistics: a POST of the report's fields to the configured statistics URL (api
 * "statistics/report"); logged only when none is configured. Each report also goes to the app's
 * statistics handlers (StatisticsManager).
 */
public class HGLNewsReport {
    public static final String REPORT_KEY = "statistics/report";

    public static void sendNewsReportWithDict(Map<String, String> report) {
        if (report == null) {
            return;
        }
        StatisticsManager.handleReport(report);
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, REPORT_KEY);
        if (url.isEmpty()) {
            Log.i("HGLNewsReport", "report " + report);
            return;
        }
        HGLNet.post(url, report, null, null);
    }
}
