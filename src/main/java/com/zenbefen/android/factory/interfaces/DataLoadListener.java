package com.zenbefen.android.factory.interfaces;

/** Asked by a list page for data: a first page (isRefresh) or the next one. */
public interface DataLoadListener {
    void onLoadMore(DataListView view, boolean isRefresh);
}
