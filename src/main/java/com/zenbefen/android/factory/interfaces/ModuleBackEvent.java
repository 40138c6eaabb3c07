package com.zenbefen.android.factory.interfaces;

/** A module that handles the back key itself. */
public interface ModuleBackEvent {
    void goBack();
}
