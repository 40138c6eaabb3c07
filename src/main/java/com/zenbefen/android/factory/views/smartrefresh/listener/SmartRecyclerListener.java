package com.zenbefen.android.factory.views.smartrefresh.listener;

/** A list that loads pages: told when a load has ended. */
public interface SmartRecyclerListener {
    void showData(boolean hasMore);

    void showFailure();
}
