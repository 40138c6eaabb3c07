package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One camera angle of a live room: its name, its streams and the video it is kept as. */
public class SpotLiveInfo implements Serializable {
    private String id;
    private String name;
    private String url;
    private String playUrl;
    private SpotPlayStreamBean play_stream;
    private int ratioWidth;
    private int ratioHeight;
    private String videoId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public SpotPlayStreamBean getPlay_stream() {
        return play_stream;
    }

    public int getRatioWidth() {
        return ratioWidth;
    }

    public int getRatioHeight() {
        return ratioHeight;
    }

    public String getVideoId() {
        return videoId;
    }
}
