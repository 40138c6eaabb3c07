/*
 * Wraps a list of items with an optional header row at adapter position 0. With a header, every
 * adapter position is one more than the item index. getItemCount, getItemViewType and
 * onBindViewHolder add or subtract start() so that subclasses only ever see item indexes.
 */
package com.zenbefen.android.factory.views.smartrefresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items, with an optional header view above them. Subclasses build rows in
 * onCreateViewHolder(parent, type, isItem) and bind them in onBindViewHolder(holder, position, isItem),
 * where position counts items only.
 */
public abstract class BaseSimpleSmartRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclass item types must not use this value, or their rows are built as the header.
     */
    public static final int TYPE_HEADER = -3;

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    private View headerView;

    public BaseSimpleSmartRecyclerAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    public int getAdapterItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Null is ignored; otherwise rows are appended and the whole list is redrawn.
     */
    public void appendData(List<? extends T> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<T> data) {
        // Clearing first makes appendData leave only the new rows.
        items.clear();
        appendData(data);
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        setHeaderView(null);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The offset between adapter positions and item indexes: 1 with a header, 0 without.
     */
    private int start() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + start();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < start()) {
            return TYPE_HEADER;
        }
        // Example: with a header, adapter position 3 asks the subclass for item 2's type.
        return getAdapterItemViewType(position - start());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can have only one parent, so the header is detached from any earlier parent,
            // such as a previous RecyclerView, before it is reused.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return getViewHolder(headerView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row binds nothing; item rows get their item index.
        if (position >= start()) {
            onBindViewHolder((VH) holder, position - start(), true);
        }
    }
}
