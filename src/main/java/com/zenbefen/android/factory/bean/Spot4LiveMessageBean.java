package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A message of a live room: a host's report on the live tab or a viewer's chat line. */
public class Spot4LiveMessageBean implements Serializable {
    private String id;
    private String content;
    private String user_name;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
