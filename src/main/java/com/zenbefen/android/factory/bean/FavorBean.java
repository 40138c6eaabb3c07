/*
 * Carries the fields for one favourite entry: String ids, a title, a brief and a link. The cover
 * image is a nested IndexPicBean rather than a bare URL. Each accessor reads or writes its field
 * directly, with no validation, and every field starts null.
 */
package com.zenbefen.android.factory.bean;

/** An item to add to (or look up in) the user's favourites on the content server. */
public class FavorBean {
    private String content_id;
    private String app_uniqueid;
    private String mod_uniqueid;
    private String title;
    /**
     * indexpic is a nested object holding the URL and size, so code that reads the cover must
     * check both this field and its url for null.
     */
    private IndexPicBean indexpic;
    private String module_id;
    private String brief;
    private String content_url;

    public String getContent_id() { return content_id; }

    public void setContent_id(String content_id) { this.content_id = content_id; }

    public String getApp_uniqueid() { return app_uniqueid; }

    public void setApp_uniqueid(String app_uniqueid) { this.app_uniqueid = app_uniqueid; }

    public String getMod_uniqueid() { return mod_uniqueid; }

    public void setMod_uniqueid(String mod_uniqueid) { this.mod_uniqueid = mod_uniqueid; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public IndexPicBean getIndexpic() { return indexpic; }

    public void setIndexpic(IndexPicBean indexpic) { this.indexpic = indexpic; }

    public String getModule_id() { return module_id; }

    public void setModule_id(String module_id) { this.module_id = module_id; }

    public String getBrief() { return brief; }

    public void setBrief(String brief) { this.brief = brief; }

    public String getContent_url() { return content_url; }

    public void setContent_url(String content_url) { this.content_url = content_url; }

}
