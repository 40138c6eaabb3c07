package com.g.gysdk;

/** Stand-in for the Geyan SDK (see GYManager): a response code and its JSON message. */
public class GYResponse {
    private final int code;
    private final String msg;

    public GYResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GYResponse{code=" + code + "}";
    }
}
