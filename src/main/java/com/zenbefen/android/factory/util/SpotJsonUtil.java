/*
 * Turns the live API's JSON into bean lists with one Gson. Each list reader accepts an array or a
 * single object, keeps only the object items, and gives an empty list for empty or unreadable
 * text, so callers never get null. isHasReportAuthority instead walks the first item's nested
 * objects with org.json.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotGiftContentBean;
import com.zenbefen.android.factory.bean.SpotTypeBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Parses the live (tuwenol) API replies: a JSON array of items, or one item as an object. */
public class SpotJsonUtil {
    private static final Gson gson = new Gson();

    public static ArrayList<SpotTypeBean> getSpotSortList(String json) {
        return list(json, SpotTypeBean.class);
    }

    public static ArrayList<SpotBean> getSpotDetailList(String json) {
        return list(json, SpotBean.class);
    }

    public static ArrayList<SpotGiftContentBean> getSpotLiveGiftLists(String json) {
        return list(json, SpotGiftContentBean.class);
    }

    public static ArrayList<Spot4LiveMessageBean> getSpotMessageList(String json) {
        return list(json, Spot4LiveMessageBean.class);
    }

    /** True when the member group allows posting to the live report (tuwenol_thread allow "1"). */
    public static boolean isHasReportAuthority(String json) {
        try {
            JSONArray array = new JSONArray(json);
            JSONObject pid = array.getJSONObject(0).optJSONObject("pid");
            JSONObject thread = pid == null ? null : pid.optJSONObject("tuwenol_thread");
            // True only for the shape [{pid: {tuwenol_thread: {allow: "1"}}}]; a reply that is an
            // object rather than an array fails to parse and gives false.
            return thread != null && TextUtils.equals("1", thread.optString("allow"));
        } catch (Exception e) {
            return false;
        }
    }

    private static <T> ArrayList<T> list(String json, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return out;
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            JsonArray array;
            if (root.isJsonArray()) {
                array = root.getAsJsonArray();
            } else {
                // A lone object is wrapped in a one-item array so both reply shapes go through the
                // same loop.
                array = new JsonArray();
                array.add(root);
            }
            for (JsonElement e : array) {
                // Non-object items such as numbers or nulls are skipped, so [{...}, 1, {...}]
                // gives two beans.
                if (e.isJsonObject()) {
                    out.add(gson.fromJson(e, type));
                }
            }
        } catch (Exception e) {
            // On any failure the beans already read are dropped, so a partly readable reply gives
            // an empty list.
            out.clear();
        }
        return out;
    }
}
