package com.zenbefen.android.lib_architecture.model

/** A pay request: the result is posted on the event bus under [eventCode]; [requestJson] holds the order. */
class PayRequest(val eventCode: String?, val requestJson: String)
