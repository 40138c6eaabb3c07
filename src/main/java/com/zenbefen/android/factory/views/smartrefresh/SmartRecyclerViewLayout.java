/*
 * A paged list like RecyclerViewLayout, but its page loader is a SmartRecyclerDataLoadListener,
 * and a comment mode changes what a tap on the failure view does. showData and showDataComment
 * record which mode the last page was shown in. onRetry reads that flag to choose between opening
 * the comment input and reloading.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.views.listener.OnCommentListener;
import com.zenbefen.android.factory.views.recyclerview.PullRecyclerLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

/**
 * The detail screens' paged list (comments, related items): pull to refresh, load more, failure view
 * with retry; in comment mode an empty list invites a comment.
 */
public class SmartRecyclerViewLayout extends PullRecyclerLayout implements SmartRecyclerListener {

    private SmartRecyclerDataLoadListener dataLoadListener;
    private OnCommentListener onCommentListener;
    /**
     * True only after showDataComment and false after showData; it starts false.
     */
    private boolean commentMode;

    public SmartRecyclerViewLayout(Context context) {
        super(context);
    }

    public SmartRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartRecycleDataLoadListener(SmartRecyclerDataLoadListener listener) {
        dataLoadListener = listener;
    }

    public void setAdapter(BaseSimpleSmartRecyclerAdapter<?, ?> adapter) {
        setListAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setSmartRecycleMoveListener(final SmartRecycleMoveListener listener) {
        // Adapts the listener to the pull view's header-move callback; null removes it.
        pullView.setHeaderMoveListener(listener == null ? null : listener::onHeaderMoving);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        onCommentListener = listener;
    }

    public void startRefresh() {
        startRefreshWithAnim();
    }

    @Override
    public void showData(boolean hasMore) {
        commentMode = false;
        showLoaded(hasMore, R.string.base_no_data);
    }

    /** As showData; an empty list shows the invitation to comment, whose tap opens the comment input. */
    public void showDataComment(boolean hasMore) {
        commentMode = true;
        showLoaded(hasMore, R.string.base_no_comment);
    }

    @Override
    protected void onRetry() {
        // A tap opens the comment input only in comment mode, with a comment listener set, and
        // when the failure view's text is not the loading-failure string. With that string, or
        // outside comment mode, the tap falls through to the inherited onRetry.
        if (commentMode && onCommentListener != null && !failureView.getText().toString().equals(getContext().getString(R.string.base_loading_failure))) {
            onCommentListener.setOnCommentListener();
            return;
        }
        super.onRetry();
    }

    @Override
    protected void loadMore(boolean isRefresh) {
        if (dataLoadListener != null) {
            // Passes this view, so the loader reports the page through showData or showFailure on
            // this same list.
            dataLoadListener.onLoadMore(this, isRefresh);
        }
    }
}
