package com.zenbefen.hoosdk.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mini-app host SDK (a host program that can't be had here): opening a mini-app
 * only records its URL.
 */
public class HooSDK {

    private static final HooSDK INSTANCE = new HooSDK();

    /** The mini-app URLs opened so far. */
    public final List<String> opened = new ArrayList<>();

    public static HooSDK getInstance() {
        return INSTANCE;
    }

    public boolean openHooApp(String url) {
        opened.add(url);
        return true;
    }
}
