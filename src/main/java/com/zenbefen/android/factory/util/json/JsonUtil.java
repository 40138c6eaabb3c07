package com.zenbefen.android.factory.util.json;

import com.google.gson.Gson;

import org.json.JSONObject;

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
}
