package com.zenbefen.android.factory.views.recyclerview.listener;

/** A list that loads pages: told when a load has ended. */
public interface RecyclerListener {
    void showSuccess();

    void showFailure();

    void stopRefresh();
}
