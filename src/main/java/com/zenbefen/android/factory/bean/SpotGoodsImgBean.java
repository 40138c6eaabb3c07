package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** The picture of a gift. */
public class SpotGoodsImgBean implements Serializable {
    private String medium_image;

    public String getMedium_image() {
        return medium_image;
    }
}
