/*
 * Defines what a module's tabbed data view exposes: tabs, row mapping with its database, data-load
 * listener, lifecycle calls and access to the current page.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/** A module's data view: one list page per tab, filled through its DataLoadListener. */
public interface BaseDataList {
    void setDataLoadListener(DataLoadListener listener);

    void enableTabBar(boolean enable);

    void show(boolean isJumpTo);

    void reinit();

    void destory();

    View getView();

    void setListAdapterType(int index);

    void setTabs(ArrayList<TabData> tabs);

    /**
     * The mapping arrives together with a FinalDb, so an implementation gets its database handle
     * through this call.
     */
    void setMapping(ViewDataMapping mapping, FinalDb db);

    View getCurrentListViewLayout();

    void setShowHeader(boolean isShowHeader);

    int getPosition();

    boolean isNonLeftView();

    void onPageSelected(int position);
}
