/*
 * Reports a click on an opened news item: the list bean is turned into a statistics bean and sent
 * with the click event type as text; a null bean sends nothing.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.bean.StatsEventType;

/** News helpers: the click report of an opened item. */
public class NewsJsonUtil {
    public static void onNewsStatiticsAction(Context context, StyleListBean bean) {
        if (bean == null) {
            return;
        }
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context,
                StyleListUtil.getCloudStatiticsBean(bean), StatsEventType.click + ""));
    }
}
