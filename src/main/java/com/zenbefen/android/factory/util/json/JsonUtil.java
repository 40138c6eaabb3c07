package com.zenbefen.android.factory.util.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.TagBean;

import org.json.JSONArray;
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

    /** The columns of a column container: a JSON array of {id, name, module_id, outlink}; empty for bad input. */
    public static List<ModuleBean> parseModule(String json) {
        List<ModuleBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ModuleBean bean = new ModuleBean();
                bean.setId(parseJsonBykey(o, "id"));
                bean.setName(parseJsonBykey(o, "name"));
                bean.setModule_id(parseJsonBykey(o, "module_id"));
                bean.setOutlink(parseJsonBykey(o, "outlink"));
                list.add(bean);
            }
        } catch (Exception e) {
            // not a column list: no columns
        }
        return list;
    }
}
