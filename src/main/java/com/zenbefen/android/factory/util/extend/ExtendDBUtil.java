package com.zenbefen.android.factory.util.extend;

import com.zenbefen.android.factory.util.Util;

/** The local watch history. */
public class ExtendDBUtil {
    /** Saves the row (replacing the one with its id); null is ignored. */
    public static void update(ExtendDBBean bean) {
        if (bean != null && bean.getId() != null) {
            Util.getFinalDb().save(bean);
        }
    }
}
