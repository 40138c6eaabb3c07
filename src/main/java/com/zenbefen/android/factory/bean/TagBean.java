/*
 * Holds one tab's id, name, keyword and link, with plain getters and setters that store and return
 * values unchanged. Every field is a nullable String with no default.
 */
package com.zenbefen.android.factory.bean;

/** A column (tag) of a list module. */
public class TagBean {
    private String id;
    private String name;
    private String keyword;
    private String linkUrl;
    /**
     * Held as text rather than a boolean. Any test of whether a second column exists must compare
     * strings and must handle null.
     */
    private String haveSecondColumn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getHaveSecondColumn() {
        return haveSecondColumn;
    }

    public void setHaveSecondColumn(String haveSecondColumn) {
        this.haveSecondColumn = haveSecondColumn;
    }
}
