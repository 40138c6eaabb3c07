package com.zenbefen.android.hoowebsdk.webactivity;

/** The hoo web screen's name for webclient.WebClientListener (the web view's page and chrome events). */
public class IWebClientListenerImpl extends webclient.WebClientListener {
}
