/*
 * Base for list presenters. It holds the context, a FinalDb and an api_data map, and reaches its
 * view through a StyleListBaseView supplied later by setViewImpl. Subclasses implement refreshing
 * from the database or network and loading more. The helpers here forward to the view only once it
 * is set, so before setViewImpl they do nothing or return null.
 */
package com.zenbefen.android.factory.stylelist;

import android.content.Context;
import android.os.Bundle;

import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public abstract class StyleListBasePresenter {
    protected StyleListBaseView styleListView;
    protected Context mContext;
    protected Map<String, String> api_data;
    protected FinalDb fdb;

    public StyleListBasePresenter(Context context, FinalDb db, Map<String, String> api_data) {
        this.fdb = db;
        this.mContext = context;
        this.api_data = api_data;
    }

    public void setViewImpl(StyleListBaseView styleListView) {
        this.styleListView = styleListView;
    }

    public abstract int refreshFromDB(Bundle bundle);

    public abstract void refreshFromNet(Bundle bundle);

    public abstract void loadMoreFromNet(Bundle bundle);


    public void setListVideoClick(OnClickEffectiveListener listVideoClick) {
        if (styleListView != null && listVideoClick != null) {
            styleListView.setListVideoClick(listVideoClick);
        }
    }

    public SmartRecyclerViewLayout getRecyclerView() {
        if (styleListView != null) {
            return styleListView.getRecyclerView();
        }
        return null;
    }
    
    /**
     * The base version always answers false; subclasses may override it to report their real list
     * state.
     */
    public boolean isListEmpty(){
    	return false;
    }
}
