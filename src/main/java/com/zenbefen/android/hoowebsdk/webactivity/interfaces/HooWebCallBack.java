package com.zenbefen.android.hoowebsdk.webactivity.interfaces;

import android.app.Activity;

import java.util.Map;

/** Callbacks of the hoo web screen to its host app. */
public interface HooWebCallBack {
    /** True when the host opened the URL itself. */
    boolean HooWebCustomLoadUrl(String url);

    void HooWebNavShareBtnClick(Activity activity, Map<String, Object> shareData);

    void HooWebPageShowCustomView();

    void HooWebPageHideCustomView();
}
