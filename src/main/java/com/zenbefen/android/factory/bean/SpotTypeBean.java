package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A column of the live list (get_tuwenol_sort): id, parent id and name. */
public class SpotTypeBean implements Serializable {
    private String id;
    private String fid;
    private String name;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
