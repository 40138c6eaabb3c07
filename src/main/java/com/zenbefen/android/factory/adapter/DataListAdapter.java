/*
 * Keeps a raw list whose positions index items directly, with each item's id equal to its
 * position. clearData and appendData change the list and notify the view; subclasses supply
 * getView.
 */
package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a plain list of items that pages append to. */
public abstract class DataListAdapter extends BaseAdapter {
    protected List items = new ArrayList();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List getItems() {
        return items;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void appendData(ArrayList<?> list) {
        // A null page still notifies, so the list redraws unchanged.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }
}
