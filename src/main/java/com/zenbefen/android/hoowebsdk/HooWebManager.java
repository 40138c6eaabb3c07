package com.zenbefen.android.hoowebsdk;

import com.zenbefen.android.hoowebsdk.webactivity.interfaces.HooWebCallBack;

/** The hoo web SDK's host hooks: the host app sets its callbacks here. */
public class HooWebManager {
    public static HooWebCallBack hooWebCallBack;
}
