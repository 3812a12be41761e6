/*
 * Shows the server-hosted registration form in a WebView wrapper that provides pull-to-refresh.
 * onViewCreated installs a FileChooserChromeClient so file inputs work and loads the
 * "login?form=registration" page built from baseURL. It also links the refresher to onRefresh and
 * exposes a JavaScript bridge named "Android" that passes page events to
 * RegistrationWebViewEventHandler. File-picker results come back through onActivityResult with
 * request code 100 and go to whatever callback is stored in filePathCallback.
 */
package com.elmerio.controller.fragments.auth.registrationWebView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.floraparfums.R
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.model.webEvents.ElmerioWebEventWithData
import com.elmerio.view.webView.WebView
import shared.app.controllers.fragments.auth.registrationWebView.ChromeClientCallback
import shared.app.controllers.fragments.auth.registrationWebView.FileChooserHandler
import shared.app.utils.logEvent
import shared.app.views.web.FileChooserChromeClient

class RegistrationWebViewFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the page's pending file-chooser callback and is cleared after one delivery, so each
     * pick answers one request.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (filePathCallback != null) {
                // parseResult returns null for a cancelled pick, and the page receives that null
                // as an empty selection.
                filePathCallback!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        data
                    )
                )
                filePathCallback = null
                // The upload event is logged only when a pending callback existed to receive the
                // result.
                context?.logEvent("upload_transaction_image")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_registration_web_view, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        context?.apply {
            // Runs on every start, so the host title is restored when returning to this screen.
            functionListener?.onFragmentFunction(FragmentFunctionType.SetTitle, this.getString(R.string.register_form))

        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.web_view)?.webView?.setWebChromeClient(
            FileChooserChromeClient(ChromeClientCallback, FileChooserHandler(
                this))
        )
        // Joins the path without a doubled slash. A base ending "shop/" gives
        // "shop/login?form=registration", and a base of "shop" gives the same string.
        requireView().findViewById<WebView>(R.id.web_view)!!.loadPage(
            if (AppSettingsHolder.singletonAppData.baseURL!!.last() == '/')
                (AppSettingsHolder.singletonAppData.baseURL!! + "login?form=registration")
            else
                (AppSettingsHolder.singletonAppData.baseURL + "/login?form=registration"))

        requireView().findViewById<WebView>(R.id.web_view)!!.refresher.setOnRefreshListener(this)
        // Page scripts call this bridge under the name "Android", and events are routed to the
        // handler bound to this same WebView and fragment.
        requireView().findViewById<WebView>(R.id.web_view)!!.webView.addJavascriptInterface(
            ElmerioWebEventWithData(RegistrationWebViewEventHandler(requireView().findViewById<WebView>(R.id.web_view)!!, this)),
            "Android"
        )
    }

    /**
     * Pulling to refresh reloads the current page, which may no longer be the registration URL.
     */
    override fun onRefresh() {
        requireView().findViewById<WebView>(R.id.web_view)?.reload()
    }
}
