package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The stream addresses of one camera angle of a live room. */
public class SpotPlayStreamBean implements Serializable {
    private String flv;
    private String rtmp;
    private String hls;

    public String getFlv() {
        return flv;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getHls() {
        return hls;
    }
}
