/*
 * Carries one video's metadata as nullable Strings with one-line getters and setters. The fields
 * include ids, column, picture, stream address, counts, timing, source and routing fields such as
 * module_id, site_id and bundle_id. Nothing is parsed or validated here: counts, duration and
 * publish time stay text, so any arithmetic or formatting is left to the reader of the bean. The
 * same class describes both a detail response and a related-video row, so a caller cannot assume
 * that every field is filled.
 */
package com.zenbefen.android.factory.bean;

/** A video's detail, as the content server sends it (also a related-video row). */
public class VideoDetailBean {
    private String id;
    private String title;
    private String brief;
    private String column_id;
    private String column_name;
    private String indexpic;
    /**
     * The address to play is kept verbatim; no scheme or format is checked here.
     */
    private String video_url;
    /**
     * The duration is text with no unit fixed by this class, so a reader must parse it and decide
     * its scale.
     */
    private String duration;
    /**
     * comm_num and click_num are counts kept as strings, so they must be parsed before they are
     * compared or summed, and null is possible.
     */
    private String comm_num;
    private String click_num;
    private String publish_time;
    private String source;
    private String content_fromid;
    private String module_id;
    /**
     * outlink is stored separately from video_url. Neither field is derived from the other.
     */
    private String outlink;
    private String site_id;
    private String bundle_id;

    /**
     * Every accessor below passes its value through unchanged, with no null check, trimming or
     * copying.
     */
    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getBrief() { return brief; }

    public void setBrief(String brief) { this.brief = brief; }

    public String getColumn_id() { return column_id; }

    public void setColumn_id(String column_id) { this.column_id = column_id; }

    public String getColumn_name() { return column_name; }

    public void setColumn_name(String column_name) { this.column_name = column_name; }

    public String getIndexpic() { return indexpic; }

    public void setIndexpic(String indexpic) { this.indexpic = indexpic; }

    public String getVideo_url() { return video_url; }

    public void setVideo_url(String video_url) { this.video_url = video_url; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getComm_num() { return comm_num; }

    public void setComm_num(String comm_num) { this.comm_num = comm_num; }

    public String getClick_num() { return click_num; }

    public void setClick_num(String click_num) { this.click_num = click_num; }

    public String getPublish_time() { return publish_time; }

    public void setPublish_time(String publish_time) { this.publish_time = publish_time; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getContent_fromid() { return content_fromid; }

    public void setContent_fromid(String content_fromid) { this.content_fromid = content_fromid; }

    public String getModule_id() { return module_id; }

    public void setModule_id(String module_id) { this.module_id = module_id; }

    public String getOutlink() { return outlink; }

    public void setOutlink(String outlink) { this.outlink = outlink; }

    public String getSite_id() { return site_id; }

    public void setSite_id(String site_id) { this.site_id = site_id; }

    public String getBundle_id() { return bundle_id; }

    public void setBundle_id(String bundle_id) { this.bundle_id = bundle_id; }

}
