/*
 * Models one list row as eighteen String fields, covering ids, display text, counts, flags, a
 * timestamp and styling, each behind an unchecked getter and setter. Because every value is text,
 * code that shows or sorts counts, tests flags or orders by time must parse or compare strings and
 * handle null. The image is a single joined URL string, not a nested image object.
 */
package com.zenbefen.android.factory.bean;

/** One row of the politicians list; indexpic is the joined image URL. */
public class PoliticiansBean {
    private String id;
    private String brief;
    private String content;
    private String name;
    private String column_name;
    private String subtitle;
    private String title;
    /**
     * comment_num and click_num are counts stored as text. Adding to one means parsing it first,
     * and null or empty text must be handled before that.
     */
    private String comment_num;
    private String click_num;
    /**
     * is_have_content_video is a flag kept as a String, so tests on it are string comparisons, and
     * an unset field reads null.
     */
    private String is_have_content_video;
    /**
     * publish_time_stamp is text, so sorting rows by it as strings gives the wrong order when
     * lengths differ. For example, "99" sorts after "100" until both are parsed as numbers.
     */
    private String publish_time_stamp;
    private String bundle_id;
    private String module_id;
    private String outlink;
    private String content_fromid;
    private String blod;
    /**
     * size is a String, so any numeric use of it requires parsing.
     */
    private String size;
    /**
     * indexpic is a plain URL String here, while PoliticiansSlideBean uses a nested IndexPicBean
     * for its image.
     */
    private String indexpic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getIs_have_content_video() {
        return is_have_content_video;
    }

    public void setIs_have_content_video(String is_have_content_video) {
        this.is_have_content_video = is_have_content_video;
    }

    public String getPublish_time_stamp() {
        return publish_time_stamp;
    }

    public void setPublish_time_stamp(String publish_time_stamp) {
        this.publish_time_stamp = publish_time_stamp;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getBlod() {
        return blod;
    }

    public void setBlod(String blod) {
        this.blod = blod;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIndexpic() {
        return indexpic;
    }

    public void setIndexpic(String indexpic) {
        this.indexpic = indexpic;
    }
}
