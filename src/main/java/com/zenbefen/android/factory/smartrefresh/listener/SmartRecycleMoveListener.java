package com.zenbefen.android.factory.smartrefresh.listener;

/** Told how far a SmartRecyclerViewLayout's refresh header is pulled. */
public interface SmartRecycleMoveListener {
    void onHeaderMoving(int offsetY);
}
