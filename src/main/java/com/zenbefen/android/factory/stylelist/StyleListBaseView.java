/*
 * Base for list views. It keeps the context, a sign string and module data, and holds an adapter
 * and refresh layout that subclasses assign. Load outcomes arrive through onDataLoadSuccess and
 * onDataLoadFailed, where fromDb separates cached results from network ones.
 */
package com.zenbefen.android.factory.stylelist;

import android.content.Context;

import com.zenbefen.android.factory.adapter.StyleListBaseAdapter;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import java.util.Map;

public abstract class StyleListBaseView {
    protected StyleListBaseAdapter listAdapter;
    protected SmartRecyclerViewLayout recyclerViewLayout;

    protected Context mContext;
    protected Map<String, String> module_data;
    protected String sign;

    public StyleListBaseView(Context context, String sign, Map<String, String> data_map) {
        this.mContext = context;
        this.sign = sign;
        this.module_data = data_map;
    }

    public abstract void onDataLoadSuccess(boolean isRefresh, String result, boolean fromDb);

    public abstract void onDataLoadFailed(boolean isRefresh, String msg);

    /**
     * Ignored until a subclass assigns listAdapter, so the click listener only takes effect if it
     * is set after the adapter exists.
     */
    public void setListVideoClick(OnClickEffectiveListener listVideoClick) {
        if (listVideoClick != null && listAdapter != null) {
            listAdapter.setVideoPlayListener(listVideoClick);
        }
    }

    public abstract SmartRecyclerViewLayout getRecyclerView();

    public abstract boolean isListEmpty();
}
