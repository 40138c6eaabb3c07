package com.zenbefen.android.hoowebsdk.webview

/** The web engine view behind a HogeWebView. */
interface IWebView {
    fun webViewGoBack()
}
