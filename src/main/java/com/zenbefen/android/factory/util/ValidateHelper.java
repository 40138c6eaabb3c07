package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks of API replies. A reply is valid when it is JSON and not an error object: an object with
 * "ErrorCode"/"error_code" (non-zero) or "ErrorText"/"error" is an error, whose text may be shown.
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String json) {
        return isValidData(context, json, true);
    }

    public static boolean isValidData(Context context, String json, boolean showToast) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return false;
        }
        String s = json.trim();
        try {
            if (s.startsWith("[")) {
                new JSONArray(s);
                return true;
            }
            JSONObject o = new JSONObject(s);
            String error = errorText(o);
            if (error != null) {
                if (showToast) {
                    CustomToast.showToast(context, error, 0);
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The same check for the app's own (hoge) replies. */
    public static boolean isHogeValidData(Context context, String json, boolean showToast) {
        return isValidData(context, json, showToast);
    }

    public static boolean isHogeValidData(Context context, String json) {
        return isValidData(context, json, true);
    }

    /** Shows the error text of an error reply, if it has one. */
    public static void showFailureError(Context context, String json) {
        try {
            String error = errorText(new JSONObject(json));
            if (error != null) {
                CustomToast.showToast(context, error, 0);
            }
        } catch (Exception e) {
            // not an error object
        }
    }

    private static String errorText(JSONObject o) {
        String code = o.optString("ErrorCode", o.optString("error_code", ""));
        String text = o.optString("ErrorText", o.optString("error", ""));
        if ((!TextUtils.isEmpty(code) && !"0".equals(code)) || !TextUtils.isEmpty(text)) {
            return TextUtils.isEmpty(text) ? code : text;
        }
        return null;
    }
}
