/*
 * Reads display settings for a politics module. Each getter passes the module's data map, one
 * attrs/ attribute key and the caller's default to ConfigureUtils.getMultiValue, and returns the
 * result unchanged. The getters share no state and do not call each other.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class Politicians1Constants {


    public static final String ColumnName = "attrs/columnName";
    public static final String DetailNavigationLocation = "attrs/detailNavigationLocation";
    public static final String ListMoreText = "attrs/listMoreText";
    public static final String ImageAspectRatio = "attrs/imageAspectRatio";
    /**
     * AREAWORKER has no attrs/ prefix and no getter in this class, unlike the other keys, so no
     * method here reads it.
     */
    public static final String AREAWORKER = "AREAWORKER";
    public static final String ShowLocal = "attrs/showLocal";
    public static final String ShowNewStyleItem = "attrs/showNewStyleItem";

    public static String getColumnName(Map<String, String> moduleData, String defaultValue){
        return ConfigureUtils.getMultiValue(moduleData, ColumnName, defaultValue);
    }

    public static String getDetailNavigationLocation(Map<String, String> moduleData, String defaultValue){
        return ConfigureUtils.getMultiValue(moduleData, DetailNavigationLocation, defaultValue);
    }

    public static String getListMoreText(Map<String, String> moduleData, String defaultValue){
        return ConfigureUtils.getMultiValue(moduleData, ListMoreText, defaultValue);
    }

    public static String getImageAspectRatio(Map<String, String> moduleData,String defaultValue) {
        return ConfigureUtils.getMultiValue(moduleData, ImageAspectRatio,defaultValue);
    }

    /**
     * The show settings come back as strings, and the default is passed through as given, so
     * turning them into a boolean is left to the caller.
     */
    public static String getShowLocal(Map<String, String> moduleData,String defaultValue) {
        return ConfigureUtils.getMultiValue(moduleData, ShowLocal, defaultValue);
    }
    public static String getShowNewStyleItem(Map<String, String> moduleData,String defaultValue) {
        return ConfigureUtils.getMultiValue(moduleData, ShowNewStyleItem, defaultValue);
    }
}
