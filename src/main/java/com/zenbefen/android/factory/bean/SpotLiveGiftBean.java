package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A gift that can be sent in a live room, with its price in the user's currency. */
public class SpotLiveGiftBean implements Serializable {
    private String goods_id;
    private String goods_title;
    private int goods_value;
    private SpotGoodsImgBean goods_img;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public int getGoods_value() {
        return goods_value;
    }

    public SpotGoodsImgBean getGoods_img() {
        return goods_img;
    }
}
