package com.zenbefen.android.factory.views.recyclerview.listener;

/** Loads a list's first page (isRefresh) or its next page. */
public interface RecyclerDataLoadListener {
    void onLoadMore(RecyclerListener list, boolean isRefresh);
}
