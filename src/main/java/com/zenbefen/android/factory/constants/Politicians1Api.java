/*
 * Maps politics-related endpoint keys to URLs. Each getter passes one fixed key, together with the
 * caller's key-to-URL map, to ConfigureUtils.getUrl. The class holds no state, so its methods can
 * be called in any order.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class Politicians1Api {

    /**
     * Each constant is the exact lookup key, so changing a value changes which map entry its
     * getter reads.
     */
    public static final String POLITICS = "politics";
    public static final String LOCAL_POLITICS_COLUMN = "local_politics_column";
    public static final String POLITICS_COLUMN = "politics_column";
    public static final String POLITICS_SLIDE = "politics_slide";

    public static String getPolitics(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, POLITICS);
    }

    public static String getLocalPoliticsColumn(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, LOCAL_POLITICS_COLUMN);
    }

    public static String getPoliticsColumn(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, POLITICS_COLUMN);
    }

    public static String getPoliticsSlide(Map<String, String> beanUrl) {
        return ConfigureUtils.getUrl(beanUrl, POLITICS_SLIDE);
    }
}
