/*
 * Wraps a root view, which must be a FrameLayout, and looks up the web page's container, action
 * bar, progress bar and web view in it once, when bind runs.
 */
package com.zenbefen.android.comp_webview.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.comp_webview.R;
import com.zenbefen.android.hoowebsdk.webview.framework.external.HogeWebView;
import com.zenbefen.android.lib_hogeview.view.ActionBar;

/** Binding of layout_web1 (written by hand). */
public final class LayoutWeb1Binding {
    private final FrameLayout root;
    public final ConstraintLayout container;
    public final ActionBar actionBar;
    public final ProgressBar webProgressBar;
    public final HogeWebView webView;

    private LayoutWeb1Binding(FrameLayout root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        actionBar = root.findViewById(R.id.action_bar);
        webProgressBar = root.findViewById(R.id.web_progress_bar);
        webView = root.findViewById(R.id.web_view);
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static LayoutWeb1Binding bind(View root) {
        // The cast throws ClassCastException if the root is not a FrameLayout, and children
        // missing from the layout are stored as null.
        return new LayoutWeb1Binding((FrameLayout) root);
    }
}
