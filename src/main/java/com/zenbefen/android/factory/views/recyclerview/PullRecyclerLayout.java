/*
 * The RecyclerView sits inside the inner PullView, which catches downward drags while the list is
 * at its top and translates the list down to reveal a header. A scroll listener starts paging when
 * the list cannot scroll any further down. Both paths call the subclass's loadMore, true for a
 * refresh and false for paging, and set the refreshing or loading flag that blocks further
 * triggers. The subclass ends each load with showLoaded or showFailure, whose stopRefresh clears
 * both flags, hides the spinner and slides the list back. PullView is a non-static inner class, so
 * it shares refreshing with the outer view.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.listener.RecyclerHeaderMoveListener;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;

/**
 * A RecyclerView with pull-to-refresh (drag down at the top), load-more (scroll to the end while
 * enabled), and a failure view whose tap reloads. Subclasses pass loads on to their listener.
 */
public abstract class PullRecyclerLayout extends RelativeLayout {

    protected final RecyclerView recyclerView;
    protected final PullView pullView;
    protected final TextView failureView;
    protected final ProgressBar progressBar;
    protected BaseSimpleSmartRecyclerAdapter<?, ?> adapter;
    private boolean pullLoadEnable;
    private boolean loading;
    private boolean refreshing;

    public PullRecyclerLayout(Context context) {
        this(context, null);
    }

    public PullRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setId(R.id.pull_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        pullView = new PullView(context, recyclerView);
        // The failure view and spinner are added after the pull container, so they draw on top of
        // it.
        addView(pullView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        failureView = new TextView(context);
        failureView.setId(R.id.pull_failure_view);
        failureView.setGravity(Gravity.CENTER);
        failureView.setVisibility(GONE);
        failureView.setOnClickListener(v -> onRetry());
        addView(failureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams pp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.addRule(CENTER_IN_PARENT);
        addView(progressBar, pp);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) being false
                // means the end is reached; loading stays true until stopRefresh, so only one page
                // request goes out.
                if (dy > 0 && pullLoadEnable && !loading && !refreshing && !rv.canScrollVertically(1)) {
                    loading = true;
                    loadMore(false);
                }
            }
        });
    }

    /** Passes a load on to the listener. */
    protected abstract void loadMore(boolean isRefresh);

    /**
     * Runs on a tap on the failure view: it hides that view, shows the centered spinner and
     * reloads from the first page.
     */
    protected void onRetry() {
        failureView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        refreshing = true;
        loadMore(true);
    }

    protected void setListAdapter(BaseSimpleSmartRecyclerAdapter<?, ?> adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullView.enabled = enable;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setHeaderView(View view) {
        if (adapter != null) adapter.setHeaderView(view);
    }

    public void removeHeaderView() {
        if (adapter != null) adapter.removeHeaderView();
    }

    /** A load has ended: the rows show, or the failure view with emptyText when there are none. */
    protected void showLoaded(boolean hasMore, int emptyText) {
        stopRefresh();
        // Paging continues only while the subclass reports that more rows exist.
        pullLoadEnable = hasMore;
        // When the adapter is empty after a load, the failure view shows emptyText, and a tap on
        // it then retries.
        if (adapter != null && adapter.getAdapterItemCount() == 0) {
            failureView.setText(emptyText);
            failureView.setVisibility(VISIBLE);
        } else {
            failureView.setVisibility(GONE);
        }
    }

    /** The load failed: the failure view, when no rows show. */
    public void showFailure() {
        stopRefresh();
        // Rows already shown stay visible on a failed load; the failure view only replaces an
        // empty list.
        if (adapter == null || adapter.getAdapterItemCount() == 0) {
            failureView.setText(R.string.base_loading_failure);
            failureView.setVisibility(VISIBLE);
        }
    }

    public void stopRefresh() {
        loading = false;
        refreshing = false;
        progressBar.setVisibility(GONE);
        pullView.reset();
    }

    /** Shows the refresh header and reloads the first page. */
    public void startRefreshWithAnim() {
        // Scrolling to the first row puts the list at its top before the header is revealed above
        // it.
        recyclerView.scrollToPosition(0);
        pullView.showRefreshing();
        refreshing = true;
        loadMore(true);
    }

    public boolean isFailureShown() {
        return failureView.getVisibility() == VISIBLE;
    }

    /** The pull-to-refresh container around the RecyclerView. */
    public class PullView extends FrameLayout {
        private final TextView header;
        private final RecyclerView list;
        private final int slop;
        private final int threshold;
        private float downY;
        private boolean dragging;
        boolean enabled = true;
        private RecyclerHeaderMoveListener headerMoveListener;
        private boolean moveFootWhenDisablePullLoadMore = true;

        PullView(Context context, RecyclerView list) {
            super(context);
            this.list = list;
            // Moves shorter than the system touch slop stay with the list as ordinary taps or
            // scrolls.
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
            // 60 dp in pixels, used both as the header's height and as the pull distance needed to
            // refresh.
            threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
            header = new TextView(context);
            header.setGravity(Gravity.CENTER);
            header.setText(R.string.base_pull_to_refresh);
            header.setVisibility(GONE);
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
            addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void setHeaderMoveListener(RecyclerHeaderMoveListener listener) {
            headerMoveListener = listener;
        }

        public void setMoveFootWhenDisablePullLoadMore(boolean move) {
            moveFootWhenDisablePullLoadMore = move;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // No drag is caught while pulling is disabled or a refresh is running, so a second
            // refresh cannot start.
            if (!enabled || refreshing) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag starts only on a downward move past the slop while the list cannot
                    // scroll up; once dragging is true, returning it takes the gesture away from
                    // the list.
                    if (ev.getY() - downY > slop && !list.canScrollVertically(-1)) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!dragging) return super.onTouchEvent(ev);
            // The list moves half the finger's distance and never above its rest: a 150 dp pull
            // gives 75 dp, which is past the 60 dp threshold.
            int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    move(offset);
                    header.setVisibility(VISIBLE);
                    header.setText(offset >= threshold ? R.string.base_release_to_refresh : R.string.base_pull_to_refresh);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Lifting or cancelling at or past the threshold starts a refresh with the
                    // header left showing; a shorter pull slides the list back.
                    if (offset >= threshold) {
                        showRefreshing();
                        refreshing = true;
                        loadMore(true);
                    } else {
                        reset();
                    }
                    return true;
                default:
                    return true;
            }
        }

        void showRefreshing() {
            header.setVisibility(VISIBLE);
            header.setText(R.string.base_refreshing);
            // Moving by exactly threshold uncovers the whole header, whose height is threshold.
            move(threshold);
        }

        void reset() {
            header.setVisibility(GONE);
            move(0);
        }

        private void move(int offset) {
            // Only the list is translated; the header stays fixed at the top and is uncovered as
            // the list moves down. Each offset is also passed to the header move listener.
            list.setTranslationY(offset);
            if (headerMoveListener != null) headerMoveListener.onHeaderMove(offset);
        }
    }
}
