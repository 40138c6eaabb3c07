/*
 * Holds a slide's title and brief as Strings. It is Serializable, and both fields start null until
 * their setters run.
 */
package com.zenbefen.android.factory.bean;

/** Text of one carousel slide. */
public class SliderDataBean implements java.io.Serializable {
    private String title;
    private String brief;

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
}
