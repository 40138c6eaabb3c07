/*
 * Holds an image URL together with its width and height.
 */
package com.zenbefen.android.factory.bean;

/** An image: its full URL and, where known, its size. */
public class IndexPicBean {
    private String url;
    /**
     * imgwidth and imgheight are Strings, so they must be parsed before use, and they may be null
     * or not numeric.
     */
    private String imgwidth;
    private String imgheight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }
}
