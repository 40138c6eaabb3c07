/*
 * Holds one received-gift record. It has only getters and no setters or constructor, so its
 * private fields can only be filled by deserialization or reflection.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A gift someone sent in a live room (a comment of type 3). */
public class SpotGiftContentBean implements Serializable {
    private String id;
    private String send_user_id;
    private String user_name;
    private String create_time;
    private String goods_title;
    /**
     * Count and value are kept as text, so any arithmetic needs parsing and must handle null.
     */
    private String goods_num;
    private String goods_value;

    public String getId() {
        return id;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getGoods_value() {
        return goods_value;
    }
}
