/*
 * A WebChromeClient that passes load progress to ChromeClientCallback and a page's file-input
 * request to FileChooserHandler.
 */
package shared.app.views.web

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import shared.app.controllers.fragments.auth.registrationWebView.ChromeClientCallback
import shared.app.controllers.fragments.auth.registrationWebView.FileChooserHandler

class FileChooserChromeClient(private val callback: ChromeClientCallback, private val handler: FileChooserHandler) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) = callback.onProgressChanged(view, newProgress)

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
        handler.open(filePathCallback)
        // Returning true claims the callback: the web view then expects exactly one onReceiveValue
        // call, with null on cancel.
        return true
    }
}
