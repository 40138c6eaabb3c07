package com.zenbefen.android.factory.listener;

/** Receives the start reminder state after the server changed it. */
public interface SpotRemindListener {
    void setRemindStatue(boolean remind);
}
