/*
 * Reads the shake screens' JSON with org.json into plain values: a list of miss texts from an
 * activity object, and a prize record built field by field. Missing fields read as empty text or
 * zero instead of failing.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the shake screens' server answers: an activity's miss texts and a prize record.
 */
public class ShakeRadiovisorJsonUtil {

    /** The activity's "unaward_feedback" texts (an array of strings). */
    public static ArrayList<String> analyzeJsonToArray(JSONObject obj) {
        ArrayList<String> list = new ArrayList<>();
        // A missing or non-array unaward_feedback gives an empty list rather than an error.
        JSONArray array = obj.optJSONArray("unaward_feedback");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** A prize record (an object, or the first of an array); null when the data is no record. */
    public static ShakeRadiovisorBean getRecordDetail(String data) {
        try {
            // nextValue reads whichever JSON value comes first, so a record may arrive bare or
            // wrapped in an array; a value that is neither fails the cast and ends in the null
            // below.
            Object json = new org.json.JSONTokener(data).nextValue();
            JSONObject obj = json instanceof JSONArray ? ((JSONArray) json).optJSONObject(0) : (JSONObject) json;
            // An empty array, or one whose first item is not an object, gives no record.
            if (obj == null) {
                return null;
            }
            ShakeRadiovisorBean bean = new ShakeRadiovisorBean();
            bean.setId(obj.optString("id"));
            bean.setTitle(obj.optString("title"));
            bean.setBrief(obj.optString("brief"));
            bean.setWin_temp_id(obj.optString("win_temp_id"));
            bean.setPhone(obj.optString("phone"));
            bean.setReceive_user_name(obj.optString("receive_user_name"));
            bean.setType(obj.optString("type"));
            bean.setC_code(obj.optString("c_code"));
            bean.setValidity_period(obj.optString("validity_period"));
            bean.setUser_status(obj.optString("user_status"));
            bean.setCoupon_code(obj.optString("coupon_code"));
            JSONObject pic = obj.optJSONObject("indexpic");
            if (pic != null) {
                ImageData image = new ImageData();
                // The four parts are joined as they are: host h/, dir a/, filepath b/ and filename
                // c.jpg give h/a/b/c.jpg.
                image.setUrl(pic.optString("host") + pic.optString("dir") + pic.optString("filepath") + pic.optString("filename"));
                image.setWidth(pic.optInt("width"));
                image.setHeight(pic.optInt("height"));
                bean.setIndexpic(image);
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
