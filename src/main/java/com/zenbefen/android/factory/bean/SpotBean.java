/*
 * Holds one live room as read-only data. Every field except enable has only a getter, so the
 * others can be filled only by code that writes fields directly, such as reflection, or from
 * inside this class. The class is Serializable, so a whole room can be passed between components
 * along with its list of SpotLiveInfo entries.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A live room (topic) as the list and detail APIs give it. time_status: 0 not started, 1 live,
 * 2 ended; start_time is in epoch seconds.
 */
public class SpotBean implements Serializable {
    private String id;
    private String sid;
    private String title;
    private String brief;
    private ImageData indexpic;
    /**
     * start_time is text holding epoch seconds. To get milliseconds, parse it and multiply by
     * 1000; for example, "60" becomes 60000.
     */
    private String start_time;
    private String start_time_show;
    /**
     * time_status is an int, so an object whose value was never filled reads 0, which is the
     * not-started state.
     */
    private int time_status;
    private String style;
    private String topic_prefix;
    private String share_url;
    private String content_url;
    private String tuwenol_manage;
    private String status;
    private String create_time;
    private String user_id;
    private String username;
    private String is_comment;
    private String is_reward;
    private String click_count;
    /**
     * is_open_remind is an int and reads 0 when no value was filled in.
     */
    private int is_open_remind;
    /**
     * getSpot_live_infos returns the stored list itself, and the list is null if it was never
     * filled.
     */
    private ArrayList<SpotLiveInfo> spot_live_infos;
    /**
     * enable starts true through its initializer, and it is the only field with a setter.
     */
    private boolean enable = true;

    public String getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    /**
     * The getter is named getIndexPic while the field is indexpic, so code that maps properties by
     * getter name sees indexPic.
     */
    public ImageData getIndexPic() {
        return indexpic;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_time_show() {
        return start_time_show;
    }

    public int getTime_status() {
        return time_status;
    }

    public String getStyle() {
        return style;
    }

    public String getTopic_prefix() {
        return topic_prefix;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public String getTuwenol_manage() {
        return tuwenol_manage;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getIs_reward() {
        return is_reward;
    }

    /**
     * getClickCount reads click_count, so its name does not follow the field's underscore
     * spelling, as the other getters do.
     */
    public String getClickCount() {
        return click_count;
    }

    public int getIs_open_remind() {
        return is_open_remind;
    }

    public ArrayList<SpotLiveInfo> getSpot_live_infos() {
        return spot_live_infos;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
