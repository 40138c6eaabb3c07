package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

/** The column container's settings: its navigation bar colours, and the app menu's height. */
public class InfomationModuleData {
    public static final String NavBarBackground = "attrs/navBarBackground";
    public static final String NavBarTitleColor = "attrs/navBarTitleColor";

    /** The module's bar colour, else the app's, else white. */
    public static int getNavBarBackground(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, NavBarBackground,
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, NavBarBackground, "#ffffff"));
    }

    /** The module's bar text colour, else the app's, else dark grey. */
    public static int getNavBarTitleColor(Map<String, String> module_data) {
        return ConfigureUtils.getMultiColor(module_data, NavBarTitleColor,
                ConfigureUtils.getMultiValue(ConfigureUtils.config_map, NavBarTitleColor, "#333333"));
    }

    /** The app menu's height in dip: attrs/menuActualHeight, else attrs/menuHeight, else 0. */
    public static int getMenuHeight() {
        return ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
    }
}
