/*
 * Gives fixed keys to list background, button colour, slide height and slider aspect ratio. Each
 * getter delegates to ConfigureUtils, passing the caller's map, the key and a fallback.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** Module settings read from a module's module_data. */
public class ModuleData {
    public static final String ListBackground = "attrs/listBackground";
    public static final String ButtonBgColor = "attrs/button_backgroundcolor";
    public static final String SlideHeight = "attrs/slideHeight";
    public static final String SliderAspectRatio = "attrs/CompSlider/slider_aspect_ratio";

    /**
     * The list background falls back to white. Unlike the button colour, the caller cannot supply
     * its own default.
     */
    public static int getListBgColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, ListBackground, "#ffffff");
    }

    public static int getButtonBgColor(Map<String, String> module_data, String defColor) {
        return ConfigureUtils.getMultiColor(module_data, ButtonBgColor, defColor);
    }

    /**
     * def is handed to ConfigureUtils.getMultiNum as the fallback, so its unit is whatever the
     * caller means.
     */
    public static int getSlideHeight(Map<String, String> module_data, int def) {
        return ConfigureUtils.getMultiNum(module_data, SlideHeight, def);
    }

    /**
     * The ratio comes back as raw text, not a number, so the caller must parse it.
     */
    public static String getSliderAspectRatio(Map<String, String> module_data, String def) {
        return ConfigureUtils.getMultiValue(module_data, SliderAspectRatio, def);
    }
}
