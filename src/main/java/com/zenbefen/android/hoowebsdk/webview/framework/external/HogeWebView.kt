/*
 * A FrameLayout that fills itself with one DefaultWebView. It passes URL loading, the event
 * listener, downloads and destroy through to that view, and exposes the inner view only as
 * IWebView.
 */
package com.zenbefen.android.hoowebsdk.webview.framework.external

import android.content.Context
import android.util.AttributeSet
import android.webkit.DownloadListener
import android.widget.FrameLayout
import com.zenbefen.android.hoowebsdk.webview.DefaultWebView
import com.zenbefen.android.hoowebsdk.webview.IWebView
import webclient.WebClientListener

/** The web view container of the web screens; it holds a DefaultWebView. */
class HogeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val webView = DefaultWebView(context)

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val iWebView: IWebView get() = webView

    fun setIWebClientListener(listener: WebClientListener) {
        // This replaces the default listener the inner view starts with.
        webView.listener = listener
    }

    fun loadUrl(url: String) = webView.loadUrl(url)

    fun setDownloadListener(listener: DownloadListener) = webView.setDownloadListener(listener)

    fun destroy() = webView.destroy()

    override fun setBackgroundColor(color: Int) {
        // The colour is set on both the frame and the inner web view.
        super.setBackgroundColor(color)
        webView.setBackgroundColor(color)
    }
}
