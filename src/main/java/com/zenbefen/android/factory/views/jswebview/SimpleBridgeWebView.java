/*
 * Both constructors end in the two-argument one, which enables JavaScript; onScrollChanged first
 * lets WebView handle the change and then forwards it.
 */
package com.zenbefen.android.factory.views.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The detail screens' web view: JavaScript on, and its vertical scroll reported to a listener. */
public class SimpleBridgeWebView extends WebView {

    public interface OnScrollListener {
        void onScroll(int scrollY, int oldScrollY);
    }

    private OnScrollListener scrollListener;

    public SimpleBridgeWebView(Context context) {
        this(context, null);
    }

    public SimpleBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical positions are passed on, new before old; with no listener set nothing
        // is reported.
        if (scrollListener != null) scrollListener.onScroll(t, oldt);
    }
}
