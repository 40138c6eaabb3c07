/*
 * A frame holding one list page: a pull-to-refresh list, a refresh-time label, a state text for
 * empty and failure messages, and a centred spinner. Both refresh and load-more call
 * DataLoadListener.onLoadMore with this view and a refresh flag. The loader answers through
 * showData or showFailure, which clear the loading flag. That flag keeps at most one request in
 * flight, and loaded makes firstLoad fire only once until setLocal turns a local page into a live
 * one.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One list page of a tabbed list: a list that a pull down from its top refreshes and that loads the
 * next page at its end (when enabled), with its progress, empty and failure states. Its data comes
 * from the DataLoadListener.
 */
public class ListViewLayout extends FrameLayout implements DataListView {

    /** The list: a pull from the top past 60 dp asks for a refresh; its footer loads more. */
    public class PullListView extends ListView {
        /**
         * This is a tap-to-load footer, hidden until setPullLoadEnable(true).
         */
        private final TextView footer;
        private boolean pullLoadEnable;
        /**
         * Holds the Y of an ACTION_DOWN that began with the list at its top, or -1 when the
         * gesture cannot count as a pull.
         */
        private float downY = -1;

        PullListView(Context context) {
            super(context);
            footer = new TextView(context);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setText(R.string.list_load_more);
            footer.setOnClickListener(v -> loadMore());
            addFooterView(footer, null, false);
            footer.setVisibility(GONE);
            setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int state) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // Loads the next page once the last row is visible; for example, first 10 plus
                    // visible 5 is at least total 15. The loading check stops a stream of scroll
                    // events from sending many requests, and an empty adapter is skipped.
                    if (pullLoadEnable && !loading && visible > 0 && first + visible >= total && adapter != null && !adapter.isEmpty()) {
                        loadMore();
                    }
                }
            });
        }

        public void setPullLoadEnable(boolean enable) {
            pullLoadEnable = enable;
            footer.setVisibility(enable ? VISIBLE : GONE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The start is recorded only when the first row sits at its top edge or the
                    // list has no children, so a drag in mid-list never refreshes.
                    downY = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0) ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // The threshold is 60 dp in pixels, for example 120 px at density 2.
                    if (downY >= 0 && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) refresh();
                    downY = -1;
                    break;
                default:
                    break;
            }
            // The event is always passed on, so normal scrolling and flinging still work during a
            // pull.
            return super.onTouchEvent(ev);
        }
    }

    private final PullListView listView;
    private final TextView stateText, timeText;
    private final ProgressBar progressBar;
    private DataLoadListener listener;
    private DataListAdapter adapter;
    private TabData tabData;
    private String emptyText = "";
    private int index;
    /**
     * loading means a request is in flight, loaded means the first load has been asked for, and
     * local means the page shows stored data.
     */
    private boolean local, loading, loaded;

    public ListViewLayout(Context context, AttributeSet attrs, int listTopMargin, int footerHeight) {
        super(context, attrs);
        listView = new PullListView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // timeText gets the same top margin, so the refresh time sits at the list's top edge.
        lp.topMargin = listTopMargin;
        // Bottom padding with clipping off lets rows scroll under a footer bar of footerHeight,
        // while the last row can still scroll clear of it.
        listView.setPadding(0, 0, 0, footerHeight);
        listView.setClipToPadding(false);
        addView(listView, lp);
        timeText = new TextView(context);
        timeText.setGravity(Gravity.CENTER);
        timeText.setVisibility(GONE);
        LayoutParams tp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        tp.topMargin = listTopMargin;
        addView(timeText, tp);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setVisibility(GONE);
        // Tapping the empty or failure text retries with a refresh.
        stateText.setOnClickListener(v -> refresh());
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.listener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public PullListView getListView() {
        return listView;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** A local page shows stored data only; once it is no longer local, its next showing loads again. */
    public void setLocal(boolean local) {
        // Only a change from local to live clears loaded, so the next firstLoad fetches fresh
        // data.
        if (this.local && !local) loaded = false;
        this.local = local;
    }

    public void setTabData(TabData tabData) {
        this.tabData = tabData;
    }

    /** Loads the first page once (when the page is first shown). */
    public void firstLoad() {
        // Once any refresh has started, this does nothing, even after a failure.
        if (!loaded && !loading) refresh();
    }

    private void refresh() {
        if (listener == null || loading) return;
        loading = true;
        // loaded is set before any result arrives, so a failed first load is not retried by
        // firstLoad; the user retries by tapping the text or pulling.
        loaded = true;
        stateText.setVisibility(GONE);
        // The centre spinner shows only over an empty list; with rows present, the refresh runs
        // without it.
        progressBar.setVisibility(adapter == null || adapter.isEmpty() ? VISIBLE : GONE);
        listener.onLoadMore(this, true);
    }

    private void loadMore() {
        // This shares the loading flag with refresh, so a page load and a refresh never overlap.
        if (listener == null || loading) return;
        loading = true;
        listener.onLoadMore(this, false);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public TabData getTab() {
        return tabData;
    }

    @Override
    public void showRefreshProgress(int px) {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setRefreshTime(String time) {
        timeText.setText(time);
    }

    @Override
    public void showData(boolean isRefresh) {
        // Clearing loading lets the next refresh or page load start. The empty text shows only
        // when the adapter has no rows.
        loading = false;
        progressBar.setVisibility(GONE);
        boolean empty = adapter == null || adapter.isEmpty();
        stateText.setText(emptyText);
        stateText.setVisibility(empty ? VISIBLE : GONE);
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public void updateRefreshTime() {
        timeText.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void showFailure() {
        loading = false;
        progressBar.setVisibility(GONE);
        // When rows are already shown, a failure keeps them and shows no message.
        if (adapter == null || adapter.isEmpty()) {
            stateText.setText(R.string.base_loading_failure);
            stateText.setVisibility(VISIBLE);
        }
    }
}
