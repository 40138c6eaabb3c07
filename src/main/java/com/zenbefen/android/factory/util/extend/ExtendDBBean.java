/*
 * Holds one watch-history row as plain string fields that FinalDb maps to columns. The id field is
 * the row key, and the picture is kept only as its URL.
 */
package com.zenbefen.android.factory.util.extend;

import com.zenbefen.android.factory.bean.IndexPicBean;

/** A watch-history row (FinalDb entity): what was watched, how far and when. */
public class ExtendDBBean {
    /**
     * Row key; ExtendDBUtil.update skips a bean whose id is null.
     */
    private String id;
    private String title;
    private String indexpic_url;
    private String play_percent;
    private String watch_time;
    private String periocal;
    private String user_id;
    private String module_id;
    private String outlink;

    public void setId(String id) { this.id = id; }
    public String getId() { return id; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    /**
     * Only the picture's URL is stored, and its width and height are dropped, so the getter
     * returns a string and not an IndexPicBean. A null picture sets the URL to null.
     */
    public void setIndexpic(IndexPicBean pic) { this.indexpic_url = pic == null ? null : pic.getUrl(); }
    public String getIndexpic_url() { return indexpic_url; }
    public void setPlay_percent(String play_percent) { this.play_percent = play_percent; }
    public String getPlay_percent() { return play_percent; }
    public void setWatch_time(String watch_time) { this.watch_time = watch_time; }
    public String getWatch_time() { return watch_time; }
    public void setPeriocal(String periocal) { this.periocal = periocal; }
    public String getPeriocal() { return periocal; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_id() { return user_id; }
    public void setModule_id(String module_id) { this.module_id = module_id; }
    public String getModule_id() { return module_id; }
    public void setOutlink(String outlink) { this.outlink = outlink; }
    public String getOutlink() { return outlink; }
}
