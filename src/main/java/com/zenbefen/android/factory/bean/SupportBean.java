package com.zenbefen.android.factory.bean;

/** A praise given on this device: by whom (user_id, empty when signed out) to which comment of which module. */
public class SupportBean {
    private String sign;
    private String content_id;
    private String user_id;

    public String getSign() { return sign; }

    public void setSign(String sign) { this.sign = sign; }

    public String getContent_id() { return content_id; }

    public void setContent_id(String content_id) { this.content_id = content_id; }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

}
