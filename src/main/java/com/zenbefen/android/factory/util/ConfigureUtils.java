package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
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

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject config = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            config_map = toMap(config.optJSONObject("config"));
            api_map = toMap(config.optJSONObject("api"));
            module_map.clear();
            module_ui.clear();
            JSONObject modules = config.optJSONObject("modules");
            for (Iterator<String> it = modules == null ? null : modules.keys(); it != null && it.hasNext(); ) {
                String sign = it.next();
                JSONObject module = modules.getJSONObject(sign);
                Map<String, String> data = toMap(module.optJSONObject("module_data"));
                data.putAll(toMap(module.optJSONObject("api_data")));
                module_map.put(sign, data);
                module_ui.put(sign, module.optString("ui"));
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
