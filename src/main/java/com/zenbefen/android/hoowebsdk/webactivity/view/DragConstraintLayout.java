/*
 * A container that can be pulled down to dismiss. It takes over touches once the finger moves down
 * past the touch slop while the attached web view is scrolled to its top. It then moves itself by
 * translation and, on release, either reports a dismiss or springs back. setDragConfig turns
 * dragging on and sets the threshold. expand saves the current layout size and switches to
 * match-parent; collapse restores the saved size.
 */
package com.zenbefen.android.hoowebsdk.webactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The hoo web window: dragged down from the top of its page (when drag is on), it follows the finger and
 * closes past the threshold (dp); collapse and expand switch between its own size and the full screen.
 */
public class DragConstraintLayout extends ConstraintLayout {

    public interface SlideListener {
        default void onDismiss() {
        }

        default void onSlide(float scrollY) {
        }

        default void onExpand() {
        }

        default void onCollapse() {
        }
    }

    private SlideListener slideListener;
    private boolean dragEnabled;
    private int threshold;
    private WebView webView;
    private float downY;
    private boolean dragging;
    private int collapsedWidth, collapsedHeight;

    public DragConstraintLayout(Context context) {
        this(context, null);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    /**
     * The threshold is converted to pixels and truncated: 100dp at density 2.75 gives 275px.
     */
    public void setDragConfig(boolean enable, int thresholdDp) {
        dragEnabled = enable;
        threshold = (int) (thresholdDp * getResources().getDisplayMetrics().density);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) return super.onInterceptTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // With no web view set, dragging is always allowed. With one, dragging starts only
            // while its content is scrolled to the top.
            boolean atTop = webView == null || webView.getScrollY() == 0;
            // This is checked on each move until it returns true. After that, the events go to
            // onTouchEvent.
            dragging = atTop && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || !dragging) return super.onTouchEvent(ev);
        // An upward drag clamps to 0, so the window never moves above where it rests.
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                if (slideListener != null) slideListener.onSlide(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A release past the threshold leaves the window where it is and leaves closing to
                // the listener. Otherwise the window animates back to 0.
                if (dy > threshold) {
                    if (slideListener != null) slideListener.onDismiss();
                } else {
                    animate().translationY(0).start();
                }
                return true;
        }
        // Other actions are also consumed while a drag is on.
        return true;
    }

    /** Back to the window's own size. */
    public void collapse() {
        // Before any expand, the saved sizes are 0.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = collapsedWidth;
        lp.height = collapsedHeight;
        setLayoutParams(lp);
        if (slideListener != null) slideListener.onCollapse();
    }

    /** The full screen. */
    public void expand() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The size is saved on every call. A second expand without a collapse saves MATCH_PARENT
        // as the size to return to.
        collapsedWidth = lp.width;
        collapsedHeight = lp.height;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        if (slideListener != null) slideListener.onExpand();
    }
}
