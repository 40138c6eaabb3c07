/*
 * A mutable holder for one playable video. m3u8 is the address that VideoPlayerBase plays, title
 * fills an empty player title, and angle labels its camera button in openVisual.
 */
package com.zenbefen.android.factory.player.bean;

/** One video the player can play: its address (m3u8 or file), title, cover and angle name. */
public class PlayBean {
    /**
     * A null or empty address makes setPlayBean store the bean without playing it.
     */
    private String m3u8;
    private String id;
    private String title;
    private String img;
    private String duration;
    /**
     * Used as the angle button's text. A null value gives a button with no text.
     */
    private String angle;
    private boolean live;

    public String getM3u8() { return m3u8; }

    public void setM3u8(String m3u8) { this.m3u8 = m3u8; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getImg() { return img; }

    public void setImg(String img) { this.img = img; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getAngle() { return angle; }

    public void setAngle(String angle) { this.angle = angle; }

    public boolean isLive() { return live; }

    public void setLive(boolean live) { this.live = live; }
}
