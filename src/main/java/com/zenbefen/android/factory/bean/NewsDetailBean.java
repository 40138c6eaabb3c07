/*
 * One class serves both kinds of detail. A text item fills content, and a photo set fills pics, so
 * code must check which one is present, because fields a response leaves out stay null. Counts and
 * times are Strings throughout, and the accessors store values as given.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;


/** A news or photos detail: the text (HTML) of a news item, the pictures of a photo set. */
public class NewsDetailBean {
    private String id;
    private String title;
    private String brief;
    private String content;
    private String source;
    private String publish_time;
    private String column_name;
    /**
     * comm_num is a count held as text, so showing it needs no conversion, but any arithmetic
     * needs parsing and a null check.
     */
    private String comm_num;
    /**
     * indexpic here is a plain URL String, unlike the nested IndexPicBean used in FavorBean, so
     * moving data between the two needs a conversion.
     */
    private String indexpic;
    private String outlink;
    private String content_url;
    private String module_id;
    private String content_fromid;
    /**
     * pics is null until set, and getPics returns the stored list, not a copy.
     */
    private List<Pic> pics;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getBrief() { return brief; }

    public void setBrief(String brief) { this.brief = brief; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getPublish_time() { return publish_time; }

    public void setPublish_time(String publish_time) { this.publish_time = publish_time; }

    public String getColumn_name() { return column_name; }

    public void setColumn_name(String column_name) { this.column_name = column_name; }

    public String getComm_num() { return comm_num; }

    public void setComm_num(String comm_num) { this.comm_num = comm_num; }

    public String getIndexpic() { return indexpic; }

    public void setIndexpic(String indexpic) { this.indexpic = indexpic; }

    public String getOutlink() { return outlink; }

    public void setOutlink(String outlink) { this.outlink = outlink; }

    public String getContent_url() { return content_url; }

    public void setContent_url(String content_url) { this.content_url = content_url; }

    public String getModule_id() { return module_id; }

    public void setModule_id(String module_id) { this.module_id = module_id; }

    public String getContent_fromid() { return content_fromid; }

    public void setContent_fromid(String content_fromid) { this.content_fromid = content_fromid; }

    public List<Pic> getPics() { return pics; }

    public void setPics(List<Pic> pics) { this.pics = pics; }

    /** One picture of a photo set. */
    public static class Pic {
        /**
         * Pic exposes public fields with no accessors. As a static nested class, it can be created
         * without a NewsDetailBean instance.
         */
        public String url;
        public String brief;
    }
}
