/*
 * Describes one image by its URL and its pixel width and height. It is Serializable, so it can be
 * passed whole.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * An image the server names: its address and its original size.
 */
public class ImageData implements Serializable {
    /**
     * These fields are public as well as having accessors, so they can be changed either way.
     * width and height read 0 when never set.
     */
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

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
