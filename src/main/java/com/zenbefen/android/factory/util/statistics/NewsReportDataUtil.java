/*
 * Builds the string map sent with a content statistics event: the event type, the content's ids,
 * column, type, title and publish time from the share bean, and the signed-in user id from the
 * global Variable state. Null bean fields become empty strings, so every key is present.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

/** The fields of a content statistics report. */
public class NewsReportDataUtil {

    /**
     * A null bean returns null, so callers must check before sending, and context is not read.
     * Otherwise the map always holds thirteen keys, with eventType stored as given, null included.
     */
    public static Map<String, String> getContentDataParams(Context context, CloudStatisticsShareBean bean, String eventType) {
        if (bean == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        map.put("event", eventType);
        map.put("id", nz(bean.getId()));
        map.put("site_id", nz(bean.getSite_id()));
        map.put("bundle_id", nz(bean.getBundle_id()));
        map.put("module_id", nz(bean.getModule_id()));
        map.put("column_id", nz(bean.getColumn_id()));
        map.put("column_name", nz(bean.getColumn_name()));
        map.put("content_id", nz(bean.getContent_id()));
        map.put("content_fromid", nz(bean.getContent_fromid()));
        map.put("content_type", nz(bean.getContent_type()));
        map.put("title", nz(bean.getTitle()));
        map.put("publish_time", nz(bean.getPublish_time()));
        map.put("user_id", nz(Variable.SETTING_USER_ID));
        return map;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
