/*
 * Hands the modules' GET and POST calls to HGLNet through one shared object: getInstance creates
 * it on first use, and request and post pass the URL, listeners and params on unchanged.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;

/** The modules' requests to the content API (through HGLNet; listeners run on the main thread). */
public class DataRequestUtil {

    private static DataRequestUtil instance;

    /**
     * Synchronized so that two first calls from different threads cannot create two objects.
     */
    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
        HGLNet.get(url, success, error);
    }

    public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
                     HashMap<String, Object> params) {
        HGLNet.post(url, params, success, error);
    }
}
