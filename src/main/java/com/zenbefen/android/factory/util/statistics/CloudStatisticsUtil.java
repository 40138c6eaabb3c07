/*
 * Builds a flat string map for one duration event and hands it to HGLNewsReport. Every field
 * except the event type passes through NewsReportDataUtil.nz before it goes in.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/** Duration reports (how long content was watched), sent like the other content reports. */
public class CloudStatisticsUtil {

    public static void sendDuraContent(Context context, String siteId, String id, String contentFromId, String title,
                                       String columnId, String columnName, String bundleId, String eventType,
                                       String durationSec, String contentType) {
        Map<String, String> map = new HashMap<>();
        // eventType goes in as given and skips nz, and HashMap accepts null values, so a null
        // event type reaches the report as null.
        map.put("event", eventType);
        map.put("site_id", NewsReportDataUtil.nz(siteId));
        map.put("id", NewsReportDataUtil.nz(id));
        map.put("content_fromid", NewsReportDataUtil.nz(contentFromId));
        map.put("title", NewsReportDataUtil.nz(title));
        map.put("column_id", NewsReportDataUtil.nz(columnId));
        map.put("column_name", NewsReportDataUtil.nz(columnName));
        map.put("bundle_id", NewsReportDataUtil.nz(bundleId));
        map.put("duration", NewsReportDataUtil.nz(durationSec));
        map.put("content_type", NewsReportDataUtil.nz(contentType));
        // A new map is built on each call, so no state is shared between reports.
        HGLNewsReport.sendNewsReportWithDict(map);
    }
}
