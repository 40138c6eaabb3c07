/*
 * Hosts a pager of VOD lists, with one ListViewLayout per tab, each driven by a VodStyle7Adapter
 * built from the same module_data. setTabs supplies the tabs, and show builds or reuses a page for
 * each of them; when the column bar is hidden, a single placeholder tab takes their place.
 * Selecting a page, by swipe or through the column bar, starts its first load after a short delay.
 * The remaining BaseDataList methods are empty or return fixed values.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modvodstyle7.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class VodStyle7DataList extends SimplePagerView implements BaseDataList {
    private ArrayList<TabData> tabs;
    private DataLoadListener dataLoadListener;

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        this.dataLoadListener = listener;
    }

    public VodStyle7DataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodStyle7DataList(Context context, Map<String, String> module_data, HogeActionBar actionBar, boolean isShowColunmBar) {
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        // With the column bar shown, the lists are pushed down by its configured height, 35 by
        // default, converted with Util.toDip.
        this.isShowColumn = isShowColunmBar;
        if (isShowColumn) {
            listTopMargin = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        }
    }

    @Override
    public boolean isNonLeftView() {
        // True while the column bar is on its first tab.
        return getCompColumnBarBase().getPosition() == 0;
    }

    @Override
    public void show(boolean isJumpTo) {
        // When the column bar is shown, tabs must already be set through setTabs, because the loop
        // below reads its size.
        if (isShowColumn) {
            tabLayout.setVisibility(VISIBLE);
        } else {
            // With the column bar hidden, one placeholder tab yields exactly one page.
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(GONE);
        }
        if (views == null) {
            views = new ArrayList<View>();
        }
        List<View> list = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout layout;
            // Existing pages are reused by index, and only tabs beyond the current page count get
            // a new layout, so a repeated show keeps the layouts it already built.
            if (i >= views.size()) {
                // The footer is 10 dip, plus the menu height (menuActualHeight, else menuHeight,
                // else 0) when the main UI is tabbed.
                int footerHeight = Util.toDip(10);
                if (ConfigureUtils.getMainUI() == MainUI.tabbed) {
                    footerHeight += Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight",
                            ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0)));
                }
                layout = new ListViewLayout(getContext(), null, listTopMargin, footerHeight);
                layout.setListLoadCall(dataLoadListener);
                layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
                layout.setAdapter(new VodStyle7Adapter(getContext(), module_data));
                layout.setEmptyText("无相关数据");
                layout.getListView().setPullLoadEnable(false);
            } else {
                layout = (ListViewLayout) views.get(i);
            }
            layout.setIndex(i);
            layout.setLocal(isJumpTo);
            layout.setTabData(tabs.get(i));
            list.add(layout);
        }
        setViews(list);
        getCompColumnBarBase().setTagsList(tabs);
        if (mCompColumnBarBase != null) {
            mCompColumnBarBase.setTagsList(tabs).showColunmBar();
            // Forwarding column bar selections to onPageSelected lets a tab tap trigger the same
            // delayed first load as a swipe.
            mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
                @Override
                public void onPageSelect(int position) {
                    onPageSelected(position);
                }
            });
        }
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The page's first load runs 300 ms after selection; position must index the views built
        // by show.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 300);
    }

    @Override
    public void reinit() {
    }

    @Override
    public void destory() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setListAdapterType(int index) {
    }

    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb db) {

    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void setShowHeader(boolean isJumpTo) {

    }

    /**
     * Always reports 0, unlike the column bar position that isNonLeftView checks.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    public void setHeaderPagerSize(int size) {

    }
}
