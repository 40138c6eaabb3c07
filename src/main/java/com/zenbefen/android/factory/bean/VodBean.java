/*
 * One class serves both kinds of row. Column rows use name and icon, while program rows use title,
 * video, publish_time and duration. Nothing here checks which kind a bean is, so unused fields
 * simply stay null.
 */
package com.zenbefen.android.factory.bean;

/** A row of the video list: a column (name, icon) or a program (title, video, duration in ms). */
public class VodBean {
    private String id;
    private String name;
    private String icon;
    /**
     * is_audio is a flag held as text and stored without checking, so it can only be compared as a
     * string.
     */
    private String is_audio;
    private String outlink;
    private String video;
    private String title;
    private String publish_time;
    /**
     * Kept as a string even though it is a length. A caller must parse it and handle null or
     * non-numeric text before doing any arithmetic.
     */
    private String duration;
    private String brief;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }

    public String getIs_audio() { return is_audio; }

    public void setIs_audio(String is_audio) { this.is_audio = is_audio; }

    public String getOutlink() { return outlink; }

    public void setOutlink(String outlink) { this.outlink = outlink; }

    public String getVideo() { return video; }

    public void setVideo(String video) { this.video = video; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getPublish_time() { return publish_time; }

    public void setPublish_time(String publish_time) { this.publish_time = publish_time; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getBrief() { return brief; }

    public void setBrief(String brief) { this.brief = brief; }

}
