/*
 * Wraps a platform web view in a SwipeRefreshLayout with JavaScript and DOM storage on, and passes
 * loadPage and reload straight to it.
 */
package com.elmerio.view.webView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A web page that the user can pull to reload. */
@SuppressLint("SetJavaScriptEnabled")
class WebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val webView = android.webkit.WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // With a default WebViewClient set, link clicks load inside this view rather than being
        // handed to another app.
        webViewClient = WebViewClient()
    }
    val refresher = SwipeRefreshLayout(context).apply { addView(webView) }

    init {
        addView(refresher)
    }

    fun loadPage(url: String) = webView.loadUrl(url)

    fun reload() = webView.reload()
}
