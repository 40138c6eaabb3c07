/*
 * Collects the fields that the shake activity and prize screens read into one Serializable object,
 * which can be passed whole between components. Because one class covers both uses, fields that do
 * not apply to a given record stay null. Twelve fields are Strings, and indexpic is an ImageData,
 * itself Serializable, so serializing this object carries the image along.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A shake activity or a prize record (the fields the shake screens show).
 */
public class ShakeRadiovisorBean implements Serializable {
    private String id;
    private String title;
    private String brief;
    private String msg;
    private String win_temp_id;
    private String phone;
    private String receive_user_name;
    /**
     * type is a String, so code that branches on the kind of record compares text, and null must
     * be handled.
     */
    private String type;
    private String c_code;
    /**
     * validity_period and user_status are kept as given text, and the bean applies no format or
     * range to them.
     */
    private String validity_period;
    private String user_status;
    private String coupon_code;
    /**
     * indexpic is an ImageData, whose width and height are ints that default to 0, unlike the
     * String sizes in IndexPicBean.
     */
    private ImageData indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getWin_temp_id() {
        return win_temp_id;
    }

    public void setWin_temp_id(String win_temp_id) {
        this.win_temp_id = win_temp_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReceive_user_name() {
        return receive_user_name;
    }

    public void setReceive_user_name(String receive_user_name) {
        this.receive_user_name = receive_user_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getC_code() {
        return c_code;
    }

    public void setC_code(String c_code) {
        this.c_code = c_code;
    }

    public String getValidity_period() {
        return validity_period;
    }

    public void setValidity_period(String validity_period) {
        this.validity_period = validity_period;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public ImageData getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(ImageData indexpic) {
        this.indexpic = indexpic;
    }
}
