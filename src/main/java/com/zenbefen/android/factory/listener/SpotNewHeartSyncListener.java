package com.zenbefen.android.factory.listener;

/** Receives a live room's heart count as the server has it. */
public interface SpotNewHeartSyncListener {
    void spotNewHeartSync(int count);
}
