package com.zenbefen.android.factory.parse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.VodBean;

import java.util.ArrayList;

/** Reads a page of the video list (a JSON array of columns or programs). */
public class VodJsonParse {
    /** An empty list when the text is no such array. */
    public static ArrayList<VodBean> getVodList(String json) {
        try {
            ArrayList<VodBean> list = new Gson().fromJson(json, new TypeToken<ArrayList<VodBean>>() { }.getType());
            return list == null ? new ArrayList<VodBean>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }
}
