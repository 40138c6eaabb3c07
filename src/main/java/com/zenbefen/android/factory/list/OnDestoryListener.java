package com.zenbefen.android.factory.list;

/** Told when a player is destroyed. */
public interface OnDestoryListener {
    void destory();
}
