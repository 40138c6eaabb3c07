/*
 * Saves one browse-history row per call into FinalDb, stamped with the time of saving in whole
 * seconds.
 */
package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/** The local browse history (FinalDb rows, one per content). */
public class BrowseHistoryDBUtil {

    /** A browse-history row (FinalDb entity). */
    public static class BrowseHistoryBean {
        /**
         * Row key, built by save from the module and the id.
         */
        private String id;
        private String content_id;
        private String content_fromid;
        private String img_url;
        private String outlink;
        private String module_id;
        private String title;
        private String publish_time;
        private String content_url;
        private String browse_time;
    }

    public static void save(FinalDb db, String content_id, String id, String content_fromid, String imgUrl, String outlink,
                            String module_id, String title, String publish_time, String content_url) {
        // Without a database or with an empty id, nothing is saved.
        if (db == null || Util.isEmpty(id)) {
            return;
        }
        BrowseHistoryBean b = new BrowseHistoryBean();
        // Example: module "3" and id "12" give "3_12"; a null module gives "null_12".
        b.id = module_id + "_" + id;
        b.content_id = content_id;
        b.content_fromid = content_fromid;
        b.img_url = imgUrl;
        b.outlink = outlink;
        b.module_id = module_id;
        b.title = title;
        b.publish_time = publish_time;
        b.content_url = content_url;
        b.browse_time = String.valueOf(System.currentTimeMillis() / 1000);
        db.save(b);
    }
}
