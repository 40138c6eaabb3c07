/*
 * Defines a base class whose open methods receive a web view's page-load and chrome events. Each
 * default either does nothing or declines, so a subclass overrides only the events it needs.
 */
package webclient

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView

/** The web view's page and chrome events, handed on by DefaultWebView. Null from shouldOverrideUrlLoading lets the page load. */
open class WebClientListener {
    open fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean? = null
    open fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}
    open fun onPageFinished(view: WebView?, url: String?) {}
    open fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {}
    open fun onHideCustomView() {}
    open fun onProgressChanged(view: WebView?, newProgress: Int) {}
    open fun onReceivedTitle(view: WebView?, title: String?) {}
    /**
     * By default every permission request is denied, so a page gets camera, microphone or similar
     * resources only where a subclass grants them.
     */
    open fun onPermissionRequest(request: PermissionRequest?) {
        request?.deny()
    }

    /**
     * Returning false tells the web view that no chooser was shown; filePathCallback is neither
     * kept nor called here.
     */
    open fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean = false
}
