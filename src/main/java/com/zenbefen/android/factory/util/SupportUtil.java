/*
 * Records and looks up praise rows in a FinalDb table of SupportBean, keyed by sign, content id
 * and user id. Null parts become empty strings on both save and lookup, so the keys match.
 * Signed-out calls use an empty user id.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/** The praises given on this device, kept in the local database per module, comment and user. */
public class SupportUtil {

    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        if (fdb == null) return new ArrayList<>();
        // All three columns must match, so a praise saved under one user is not found under
        // another. A null database gives an empty list, not null.
        return new ArrayList<>(fdb.findAllByWhere(SupportBean.class, "sign = ? AND content_id = ? AND user_id = ?",
                nonNull(sign), nonNull(id), nonNull(userId)));
    }

    /** Signed out, praises are kept under no user. */
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String id, String anonUserId) {
        return getSupportDate(fdb, sign, id, "");
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        if (fdb == null) return;
        SupportBean bean = new SupportBean();
        bean.setSign(nonNull(sign));
        bean.setContent_id(nonNull(id));
        bean.setUser_id(nonNull(userId));
        fdb.save(bean);
    }

    public static void saveUnLoginSupportDate(FinalDb fdb, String sign, String id) {
        saveSupportDate(fdb, sign, id, "");
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
