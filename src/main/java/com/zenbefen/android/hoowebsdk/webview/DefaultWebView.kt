/*
 * A system WebView with JavaScript and DOM storage turned on. Its client and chrome client forward
 * these events to the current listener: page start and finish, URL overrides, progress, title,
 * full-screen custom view, permission requests and the file chooser. Each callback reads the
 * listener property when it fires, so replacing the listener takes effect at once. It also
 * provides IWebView's back action.
 */
package com.zenbefen.android.hoowebsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import webclient.WebClientListener

/** The system WebView, handing its page and chrome events to a WebClientListener. */
@SuppressLint("SetJavaScriptEnabled")
class DefaultWebView(context: Context) : WebView(context), IWebView {
    /**
     * A default listener is used until the owner sets one.
     */
    var listener: WebClientListener = WebClientListener()

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            // A null answer from the listener counts as false, so the WebView loads the URL
            // itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                listener.shouldOverrideUrlLoading(view, request) ?: false

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = listener.onPageStarted(view, url, favicon)
            override fun onPageFinished(view: WebView?, url: String?) = listener.onPageFinished(view, url)
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) = listener.onProgressChanged(view, newProgress)
            override fun onReceivedTitle(view: WebView?, title: String?) = listener.onReceivedTitle(view, title)
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) = listener.onShowCustomView(view, callback)
            override fun onHideCustomView() = listener.onHideCustomView()
            override fun onPermissionRequest(request: PermissionRequest?) = listener.onPermissionRequest(request)
            override fun onShowFileChooser(
                webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
            ): Boolean = listener.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }
    }

    override fun webViewGoBack() {
        // Nothing happens when there is no history to go back to.
        if (canGoBack()) goBack()
    }
}
