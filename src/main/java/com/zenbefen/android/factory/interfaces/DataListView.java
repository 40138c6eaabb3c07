package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;

/** One list page of a tabbed list: its adapter, its tab and its loading states. */
public interface DataListView {
    DataListAdapter getAdapter();

    TabData getTab();

    void showRefreshProgress(int px);

    void setRefreshTime(String time);

    void showData(boolean isRefresh);

    boolean isLocal();

    void updateRefreshTime();

    void setPullLoadEnable(boolean enable);

    void showFailure();
}
