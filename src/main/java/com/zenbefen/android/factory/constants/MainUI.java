package com.zenbefen.android.factory.constants;

/** How the app's main screen holds its modules (config "main_ui"). */
public enum MainUI {
    tabbed, single
}
