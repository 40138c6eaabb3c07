package com.g.gysdk;

/** Stand-in for the Geyan SDK (see GYManager): the answer of a pre-login or login. */
public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
