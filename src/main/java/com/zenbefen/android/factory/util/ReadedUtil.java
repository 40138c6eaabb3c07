package com.zenbefen.android.factory.util;

import net.tsz.afinal.db.FinalDb;

/** Which items the user has opened (FinalDb rows keyed by module and id). */
public class ReadedUtil {

    /** A read mark (FinalDb entity). */
    public static class ReadedBean {
        private String id;
        private String module_id;
        private String content_id;
    }

    public static boolean isReaded(FinalDb db, String moduleId, String id) {
        if (db == null || Util.isEmpty(id)) {
            return false;
        }
        return db.findById(moduleId + "_" + id, ReadedBean.class) != null;
    }

    public static void saveReaded(FinalDb db, String moduleId, String id) {
        if (db == null || Util.isEmpty(id)) {
            return;
        }
        ReadedBean bean = new ReadedBean();
        bean.id = moduleId + "_" + id;
        bean.module_id = moduleId;
        bean.content_id = id;
        db.save(bean);
    }
}
