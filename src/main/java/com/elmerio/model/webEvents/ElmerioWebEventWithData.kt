package com.elmerio.model.webEvents

import android.webkit.JavascriptInterface

/** The page's bridge: `Android.postMessage(event, data)` hands each event and its JSON data on. */
class ElmerioWebEventWithData(private val handler: (event: String, data: String?) -> Unit) {
    @JavascriptInterface
    fun postMessage(event: String, data: String?) = handler(event, data)
}
