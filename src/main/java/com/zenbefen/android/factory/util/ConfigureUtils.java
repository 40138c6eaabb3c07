package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import android.graphics.Color;
import android.view.View;

import com.zenbefen.android.factory.constants.MainUI;

import org.json.JSONArray;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app configuration (assets/app_config.json): the global config_map and api_map, and each
 * module's settings by sign. A module's map holds its module_data and api_data entries.
 */
public class ConfigureUtils {

    public static final String CONFIG_FILE = "app_config.json";
    private static final String FRAGMENT_PACKAGE = "com.zenbefen.android.factory.";

    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    private static final Map<String, Map<String, String>> module_map = new HashMap<>();
    private static final Map<String, String> module_ui = new HashMap<>();
    private static final Map<String, Map<String, String>> module_info = new HashMap<>();
    private static final Map<String, Map<String, String>> module_api = new HashMap<>();
    /** Views that take their own horizontal swipes (no swipe-back over them). */
    public static final List<View> ingoreViews = new ArrayList<>();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject config = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            config_map = toMap(config.optJSONObject("config"));
            api_map = toMap(config.optJSONObject("api"));
            module_map.clear();
            module_ui.clear();
            module_info.clear();
            module_api.clear();
            JSONObject modules = config.optJSONObject("modules");
            for (Iterator<String> it = modules == null ? null : modules.keys(); it != null && it.hasNext(); ) {
                String sign = it.next();
                JSONObject module = modules.getJSONObject(sign);
                Map<String, String> data = toMap(module.optJSONObject("module_data"));
                data.putAll(toMap(module.optJSONObject("api_data")));
                module_map.put(sign, data);
                module_ui.put(sign, module.optString("ui"));
                module_info.put(sign, toMap(module));
                module_api.put(sign, toMap(module.optJSONObject("api_data")));
            }
        } catch (Exception e) {
            Log.e("ConfigureUtils", "config not loaded: " + e);
        }
    }

    /** The home module's sign, from config "home". */
    public static String getHomeSign() {
        return config_map.get("home");
    }

    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> data = module_map.get(sign);
        return data == null ? new HashMap<String, String>() : data;
    }

    /**
     * Builds the fragment of the module named by the bundle's "sign": its "ui" names the class
     * Mod{ui}Fragment. Null when the module or its class is not in the program.
     */
    public static Fragment getFragment(Bundle bundle) {
        String sign = bundle == null ? null : bundle.getString("sign");
        String ui = module_ui.get(sign);
        if (TextUtils.isEmpty(ui)) {
            return null;
        }
        try {
            Fragment fragment = (Fragment) Class.forName(FRAGMENT_PACKAGE + "Mod" + ui + "Fragment")
                    .getDeclaredConstructor().newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            Log.e("ConfigureUtils", "no module class for " + sign + ": " + e);
            return null;
        }
    }

    /** A module's top-level setting ("ui", "detail", "name", ...), or "". */
    public static String getModuleInfo(String sign, String field) {
        Map<String, String> info = module_info.get(sign);
        String v = info == null ? null : info.get(field);
        return v == null ? "" : v;
    }

    public static boolean hasModule(String sign) {
        return module_info.containsKey(sign);
    }

    /** A module's api_data alone. */
    public static Map<String, String> getApiData(String sign) {
        Map<String, String> data = module_api.get(sign);
        return data == null ? new HashMap<String, String>() : data;
    }

    /**
     * The value under key, a path like "attrs/CompSlider/slider_aspect_ratio": a flat entry of that name,
     * else each step descends into the JSON object stored under the first part. def when missing or empty.
     */
    public static String getMultiValue(Map<String, String> map, String key, String def) {
        if (map == null || key == null) {
            return def;
        }
        String value = map.get(key);
        if (value == null) {
            String[] parts = key.split("/");
            for (int i = parts.length - 1; i > 0 && value == null; i--) {
                String head = joinPath(parts, 0, i);
                String json = map.get(head);
                if (json == null) {
                    continue;
                }
                try {
                    Object o = new JSONObject(json);
                    for (int j = i; j < parts.length && o != null; j++) {
                        o = ((JSONObject) o).opt(parts[j]);
                        if (j < parts.length - 1 && !(o instanceof JSONObject)) {
                            o = null;
                        }
                    }
                    value = o == null || o == JSONObject.NULL ? null : String.valueOf(o);
                } catch (Exception e) {
                    value = null;
                }
            }
        }
        return TextUtils.isEmpty(value) ? def : value;
    }

    private static String joinPath(String[] parts, int from, int to) {
        StringBuilder b = new StringBuilder(parts[from]);
        for (int i = from + 1; i < to; i++) {
            b.append('/').append(parts[i]);
        }
        return b.toString();
    }

    public static int getMultiNum(Map<String, String> map, String key, int def) {
        try {
            return (int) Double.parseDouble(getMultiValue(map, key, String.valueOf(def)).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float getMultiFloatNum(Map<String, String> map, String key, float def) {
        try {
            return Float.parseFloat(getMultiValue(map, key, String.valueOf(def)).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The colour under key ("#rrggbb" or "#aarrggbb"), else defColor; white when neither parses. */
    public static int getMultiColor(Map<String, String> map, String key, String defColor) {
        try {
            return Color.parseColor(getMultiValue(map, key, defColor).trim());
        } catch (Exception e) {
            try {
                return Color.parseColor(defColor.trim());
            } catch (Exception e2) {
                return Color.WHITE;
            }
        }
    }

    /** A JSON object string as a flat map (values as strings); empty for bad input. */
    public static Map<String, String> toMap(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * The URL under key of an api map. A relative entry is joined to the content server set by the
     * configuration ("api_host", "api_port"); the result always holds a '?' so callers can add "&k=v".
     */
    public static String getUrl(Map<String, String> map, String key) {
        String url = map == null ? null : map.get(key);
        if (TextUtils.isEmpty(url)) {
            url = api_map.get(key);
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String host = config_map.get("api_host");
            String port = config_map.get("api_port");
            url = "http://" + (TextUtils.isEmpty(host) ? "localhost" : host)
                    + (TextUtils.isEmpty(port) ? "" : ":" + port) + "/" + (url.startsWith("/") ? url.substring(1) : url);
        }
        return url.contains("?") ? url : url + "?";
    }

    /** True when the app runs as one of several apps of a host ("multiApp" = 1). */
    public static boolean isMultiAppModle() {
        return "1".equals(config_map.get("multiApp"));
    }

    /** True when the module sits in the "more" menu rather than on a main tab ("isMore" = 1). */
    public static boolean isMoreModule(String sign) {
        return "1".equals(getModuleInfo(sign, "isMore"));
    }

    public static MainUI getMainUI() {
        try {
            return MainUI.valueOf(config_map.get("main_ui"));
        } catch (Exception e) {
            return MainUI.tabbed;
        }
    }

    /** The share platforms, config "share_plat" (a JSON array or comma list). */
    public static List<String> readSharePlat() {
        List<String> list = new ArrayList<>();
        String v = config_map.get("share_plat");
        if (TextUtils.isEmpty(v)) {
            return list;
        }
        try {
            JSONArray a = new JSONArray(v);
            for (int i = 0; i < a.length(); i++) list.add(a.optString(i));
        } catch (Exception e) {
            for (String p : v.split(",")) if (!p.trim().isEmpty()) list.add(p.trim());
        }
        return list;
    }

    public static void addIngoreView(View view) {
        if (view != null && !ingoreViews.contains(view)) {
            ingoreViews.add(view);
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = json == null ? null : json.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
