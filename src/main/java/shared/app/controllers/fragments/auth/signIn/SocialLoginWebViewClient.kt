package shared.app.controllers.fragments.auth.signIn

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.common.extensions.launchUrl
import com.elmerio.controller.fragments.auth.signIn.LoginBySocialUrlFilter

/** Keeps the pages the filter allows in the web view and hands the rest to the system. */
class SocialLoginWebViewClient(private val fragment: Fragment, private val filter: LoginBySocialUrlFilter) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        if (filter.allows(url)) return false
        fragment.context?.launchUrl(url)
        return true
    }
}
