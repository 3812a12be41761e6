/*
 * Helpers for the rating screen: htmlToWebView wraps HTML in a page styled by the type's CSS, with
 * null giving an empty body, and ratingExpressionRes maps 1 to 4 stars to labels and any other
 * count, 0 included, to excellent.
 */
package com.elmerio.extensions

import android.webkit.WebView
import com.floraparfums.R

enum class HtmlContentType(val css: String) {
    Rating("body{margin:0;text-align:center;font-family:sans-serif;color:#333333}")
}

fun WebView.htmlToWebView(html: String?, type: HtmlContentType) =
    loadDataWithBaseURL(null, "<html><head><style>${type.css}</style></head><body>${html ?: ""}</body></html>", "text/html", "utf-8", null)

fun ratingExpressionRes(stars: Int): Int = when (stars) {
    1 -> R.string.rating_very_bad
    2 -> R.string.rating_bad
    3 -> R.string.rating_good
    4 -> R.string.rating_very_good
    else -> R.string.rating_excellent
}
