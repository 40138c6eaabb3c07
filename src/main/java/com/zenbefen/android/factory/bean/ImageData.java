package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** An image as the content API gives it: its url and size in pixels. */
public class ImageData implements Serializable {
    public String url;
    public int width;
    public int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
