/*
 * Lets an outside RecyclerDataLoadListener fill the inherited pull list. Page requests reach the
 * overridden loadMore, which hands this view to the loader as the RecyclerListener that the loader
 * reports back to.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/** The modules' paged list: pull to refresh, load more, failure view with retry. */
public class RecyclerViewLayout extends PullRecyclerLayout implements RecyclerListener {

    /**
     * While null, load requests are dropped.
     */
    private RecyclerDataLoadListener listLoadCall;

    public RecyclerViewLayout(Context context) {
        super(context);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListLoadCall(RecyclerDataLoadListener listener) {
        listLoadCall = listener;
    }

    public void setAdapter(BaseSimpleRecycleAdapter<?> adapter) {
        setListAdapter(adapter);
    }

    public PullView getxRefreshRecycleView() {
        return pullView;
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    /** A page arrived: hasMore enables load-more; no rows at all shows the failure view. */
    public void showData(boolean hasMore) {
        showLoaded(hasMore, R.string.base_no_data);
    }

    @Override
    public void showSuccess() {
        // hasMore is fixed at true here, so load-more stays on after each success reported this
        // way.
        showData(true);
    }

    /**
     * Public trigger: true reloads the first page, false asks for the next.
     */
    public void onLoadMore(boolean isRefresh) {
        loadMore(isRefresh);
    }

    @Override
    protected void loadMore(boolean isRefresh) {
        if (listLoadCall != null) {
            // Passing this lets the loader end the load on the same list that asked.
            listLoadCall.onLoadMore(this, isRefresh);
        }
    }
}
