package com.zenbefen.android.factory.constants;

/** Shared argument keys and event actions. */
public class Constants {
    /** Bundle key: height (px) of the main menu below a module. */
    public static final String MENU_HEIGHT = "menu_height";
    /** Event action: a list should reload. */
    public static final String RefreshData = "refresh_data";
}
