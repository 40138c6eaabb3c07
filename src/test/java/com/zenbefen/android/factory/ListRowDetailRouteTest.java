/*
 * Checks that goDetail on a list row starts the detail activity that matches the row's module id.
 * The module id must arrive as the "sign" extra and the row id inside the "extra" bundle. Every
 * row goes through the same Robolectric host activity, and the started intent is read back from
 * its shadow.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.StyleList1ReadedHistoryUtil;
import com.zenbefen.android.factory.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A list row opens its detail screen by the module it names, through the configuration's "detail". */
@RunWith(RobolectricTestRunner.class)
public class ListRowDetailRouteTest {

    @Test
    public void newsVideoAndPhotoRowsOpenTheirDetailScreens() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row gives a module id, a row id and the expected activity class name.
        String[][] rows = {{"news", "101", NewsDetailStyle10Activity.class.getName()},
                {"vod", "130", VideoDetailStyle10Activity.class.getName()},
                {"tuji", "124", PhotosDetailStyle10Activity.class.getName()}};
        for (String[] row : rows) {
            StyleListBean bean = new StyleListBean();
            bean.setModule_id(row[0]);
            bean.setId(row[1]);
            bean.setTitle("Row " + row[1]);
            new StyleList1ReadedHistoryUtil().goDetail(Util.getFinalDb(), host, bean, false, null);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // row's start.
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(row[2], next.getComponent().getClassName());
            assertEquals(row[0], next.getStringExtra("sign"));
            assertEquals(row[1], next.getBundleExtra("extra").getString("id"));
        }
    }
}
