package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's currencies for live gifts (API "spot_member_currency": an array of
 * {"type", "balance"}, the first is the one gifts cost). Balances are kept here and lowered as
 * gifts are sent.
 */
public class SpotApiUtils {
    private static final Map<String, Integer> balances = new HashMap<>();
    private static String currencyType = "";

    /** Loads the currencies and balances; listener (may be null) runs once they are in. */
    public static void initCurrenyType(Context context) {
        initCurrenyType(context, null);
    }

    public static void initCurrenyType(Context context, final Runnable listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "spot_member_currency");
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        String type = o.optString("type");
                        if (i == 0) {
                            currencyType = type;
                        }
                        balances.put(type, o.optInt("balance"));
                    }
                } catch (Exception e) {
                    return;
                }
                if (listener != null) {
                    listener.run();
                }
            }
        }, null);
    }

    public static String getCurrenyType(Context context) {
        return currencyType;
    }

    /** The balance of a currency as text, "" when it is not known. */
    public static String getCurrenyByType(String type) {
        Integer balance = TextUtils.isEmpty(type) ? null : balances.get(type);
        return balance == null ? "" : String.valueOf(balance);
    }

    public static void updateCostByType(String type, int cost) {
        Integer balance = balances.get(type);
        if (balance != null) {
            balances.put(type, balance - cost);
        }
    }
}
