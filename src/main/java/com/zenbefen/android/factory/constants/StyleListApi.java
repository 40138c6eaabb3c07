/*
 * Resolves the URLs a style list uses by passing one fixed key and the caller's key-to-URL map to
 * ConfigureUtils.getUrl. Each getter reads exactly one key, keeps no state and calls no other
 * getter, so callers may use them in any order and mix them freely.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class StyleListApi {

    /**
     * The constant values are lowercase snake_case keys that must match the entries in the URL map
     * exactly. Changing a value silently points its getter at a different entry.
     */
    public static final String get_content_info = "get_content_info";
    public static final String more_content_info = "more_content_info";
    public static final String get_rec_list = "get_rec_list";
    public static final String recommend_list = "recommend_list";
    /**
     * recommend_list_sy is a separate key from recommend_list, so getRecommendList and
     * getRecommendList_sy can resolve to different URLs from the same map.
     */
    public static final String recommend_list_sy = "recommend_list_sy";
    public static final String ad_news = "ad_news";
    public static final String content_url = "content_url";
    public static final String foot_nav_live = "foot_nav_live";
    public static final String adc = "adc";
    public static final String subscribe_list = "subscribe_list";
    public static final String my_subscribe = "my_subscribe";


    public static String getContentInfo(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, get_content_info);
    }

    public static String getMoreContentInfo(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, more_content_info);
    }

    public static String getRecList(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, get_rec_list);
    }

    public static String getRecommendList(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, recommend_list);
    }

    public static String getRecommendList_sy(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, recommend_list_sy);
    }

    public static String getAdNews(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, ad_news);
    }

    public static String getContentUrl(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, content_url);
    }

    public static String getFoot_nav_live(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, foot_nav_live);
    }

    public static String getAdc(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, adc);
    }

    public static String getSubscribeList(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, subscribe_list);
    }

    public static String getMySubscribe(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, my_subscribe);
    }

}
