package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/** The praises given on this device, kept in the local database per module, comment and user. */
public class SupportUtil {

    public static ArrayList<SupportBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
        ArrayList<SupportBean> found = new ArrayList<>();
        if (fdb == null) return found;
        List<SupportBean> all = fdb.findAll(SupportBean.class);
        for (SupportBean bean : all) {
            if (TextUtils.equals(bean.getSign(), sign) && TextUtils.equals(bean.getContent_id(), id)
                    && TextUtils.equals(nonNull(bean.getUser_id()), nonNull(userId))) {
                found.add(bean);
            }
        }
        return found;
    }

    /** Signed out, praises are kept under no user. */
    public static ArrayList<SupportBean> getUnLoginSupportDate(FinalDb fdb, String sign, String id, String anonUserId) {
        return getSupportDate(fdb, sign, id, "");
    }

    public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
        if (fdb == null) return;
        SupportBean bean = new SupportBean();
        bean.setSign(sign);
        bean.setContent_id(id);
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
