package shared.app.controllers.fragments.auth.registrationWebView

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elmerio.controller.fragments.auth.registrationWebView.RegistrationWebViewFragment

/** Ends the pull-to-refresh spinner once the page has loaded. */
object ChromeClientCallback {
    fun onProgressChanged(view: WebView, progress: Int) {
        (view.parent as? SwipeRefreshLayout)?.isRefreshing = progress < 100
    }
}

/** Opens the system's file chooser for the page's file input; the result goes back through request 100. */
class FileChooserHandler(private val fragment: RegistrationWebViewFragment) {
    fun open(callback: ValueCallback<Array<Uri>>) {
        fragment.filePathCallback?.onReceiveValue(null)
        fragment.filePathCallback = callback
        val pick = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*")
        fragment.startActivityForResult(Intent.createChooser(pick, null), 100)
    }
}
