package com.zenbefen.android.factory.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TagBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** JSON helpers of the app (Gson for beans). */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String getJsonString(Object o) {
        return gson.toJson(o);
    }

    public static <T> T getJsonBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The columns (tags) of a module: a JSON array of {id, name, ...}. */
    public static java.util.ArrayList<com.zenbefen.android.factory.bean.TagBean> getTagBeanList(String json) {
        return gson.fromJson(json, new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.zenbefen.android.factory.bean.TagBean>>() { }.getType());
    }

    /** The value under key as a string; "" when missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    /** The column tags of a JSON array. */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        ArrayList<TagBean> list = gson.fromJson(json, new TypeToken<ArrayList<TagBean>>() {
        }.getType());
        return list == null ? new ArrayList<TagBean>() : list;
    }

    /** The modules of a JSON array. */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> list = gson.fromJson(json, new TypeToken<ArrayList<ModuleBean>>() {
        }.getType());
        return list == null ? new ArrayList<ModuleBean>() : list;
    }
}
