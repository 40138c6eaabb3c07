/*
 * Wraps the gift list under result, which getResult returns itself, or null when unset.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/** The gift list of tuwenol_get_startshow_gift_list. */
public class SpotLiveListGiftBean {
    private List<SpotLiveGiftBean> result;

    public List<SpotLiveGiftBean> getResult() {
        return result;
    }
}
