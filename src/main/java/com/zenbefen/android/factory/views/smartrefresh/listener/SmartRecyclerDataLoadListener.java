package com.zenbefen.android.factory.views.smartrefresh.listener;

/** Loads a list's first page (isRefresh) or its next page. */
public interface SmartRecyclerDataLoadListener {
    void onLoadMore(SmartRecyclerListener list, boolean isRefresh);
}
