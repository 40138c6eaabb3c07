/*
 * Adds, removes and looks up the signed-in user's favourites on the server. Every request URL is
 * the configured address plus the item's content_id and the user token. queryNetFavor sends a GET
 * and reduces the reply to "1" or "0", while handlerNetFavor posts the item's fields to the create
 * or delete address. Both report back through a FavorListener: success with a string, error
 * without detail.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * The signed-in user's favourites on the content server: look one up, add one, remove one.
 * The URLs come from the configuration (api favorite/query_url, create_url, delete_url).
 */
public class FavoriteUtil {

    public interface FavorListener {
        /** For a look-up, "1" when the item is a favourite, else "0"; otherwise the server's answer. */
        void success(String object);

        void error();
    }

    /**
     * With no token signed in, access_token is sent empty rather than as the text null.
     */
    private static String url(String key, FavorBean bean) {
        return ConfigureUtils.getUrl(ConfigureUtils.api_map, key) + "&content_id=" + bean.getContent_id()
                + "&access_token=" + (Variable.SETTING_USER_TOKEN == null ? "" : Variable.SETTING_USER_TOKEN);
    }

    public static void queryNetFavor(Context context, String sign, FavorBean bean, final FavorListener listener) {
        DataRequestUtil.getInstance(context).request(url("favorite/query_url", bean), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                boolean favored;
                try {
                    // A favourite is a reply that is a non-empty JSON array: "[]" gives "0" and
                    // "[{...}]" gives "1"; a reply that is not an array also gives "0".
                    favored = new JSONArray(response).length() > 0;
                } catch (Exception e) {
                    favored = false;
                }
                listener.success(favored ? "1" : "0");
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error();
            }
        });
    }

    /** Removes the item when isCollected (answering onRemove), else adds it (answering onAdd). */
    public static void handlerNetFavor(boolean isCollected, Context context, String sign, FavorBean bean,
                                       final FavorListener onAdd, final FavorListener onRemove) {
        // The listener is chosen once, so the reply goes to onRemove for a delete and to onAdd for
        // a create.
        final FavorListener listener = isCollected ? onRemove : onAdd;
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_id", bean.getContent_id());
        params.put("app_uniqueid", bean.getApp_uniqueid());
        params.put("mod_uniqueid", bean.getMod_uniqueid());
        params.put("module_id", bean.getModule_id());
        params.put("title", bean.getTitle());
        params.put("brief", bean.getBrief());
        params.put("content_url", bean.getContent_url());
        // An item without a picture sends an empty indexpic instead of failing on the missing
        // image.
        params.put("indexpic", bean.getIndexpic() == null ? "" : bean.getIndexpic().getUrl());
        DataRequestUtil.getInstance(context).post(url(isCollected ? "favorite/delete_url" : "favorite/create_url", bean),
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        listener.success(response);
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        listener.error();
                    }
                }, params);
    }
}
