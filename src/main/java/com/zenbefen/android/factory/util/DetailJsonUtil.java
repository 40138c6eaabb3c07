/*
 * Turns the detail screens' JSON replies into beans with one shared Gson: the single-item readers
 * accept either an object or an array and take its first element, while the list readers expect a
 * JSON array.
 */
package com.zenbefen.android.factory.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.VideoDetailBean;

import java.util.ArrayList;

/** Reads the detail screens' answers: a detail (an object, or an array holding it), related items, comments. */
public class DetailJsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Lets a reply of [{...}] and one of {...} read the same; JsonParser throws on text that is
     * not JSON, and the exception reaches the caller.
     */
    private static JsonElement first(String json) {
        JsonElement element = JsonParser.parseString(json);
        return element.isJsonArray() ? element.getAsJsonArray().get(0) : element;
    }

    public static VideoDetailBean getVideoDetailContent(String json) {
        return GSON.fromJson(first(json), VideoDetailBean.class);
    }

    public static NewsDetailBean getNewsDetailContent(String json) {
        return GSON.fromJson(first(json), NewsDetailBean.class);
    }

    public static ArrayList<VideoDetailBean> getVideoAboutBeanList(String json) {
        // The TypeToken subclass keeps the generic element type, which a plain class literal would
        // lose to erasure.
        return GSON.fromJson(json, new TypeToken<ArrayList<VideoDetailBean>>() { }.getType());
    }

    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        return GSON.fromJson(json, new TypeToken<ArrayList<CommentBean>>() { }.getType());
    }
}
