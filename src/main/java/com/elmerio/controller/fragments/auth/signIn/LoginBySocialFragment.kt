/*
 * Runs a social-login page in a WebView and turns a successful login reported by the page into a
 * stored session. The page URL comes from the "url_page" argument and is loaded with a
 * Store-Identifier header. Navigation goes through SocialLoginWebViewClient with
 * LoginBySocialUrlFilter. The page reports back through a JavaScript bridge named "Android". On
 * "mobile::social-authorized" the token is pulled from the JSON payload, stored in
 * AppSettingsHolder and preferences with a timestamp, broadcast on EventBus, and the host is asked
 * to finish.
 */
package com.elmerio.controller.fragments.auth.signIn

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.floraparfums.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.eventBus.NotificationToken
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.model.webEvents.ElmerioWebEventWithData
import org.greenrobot.eventbus.EventBus
import shared.app.controllers.fragments.auth.signIn.SocialLoginWebViewClient
import shared.app.utils.editPreferences

class LoginBySocialFragment : BaseFragment() {
    /**
     * Read only from main-thread lifecycle callbacks, so no lazy synchronization is used. When it
     * is null, no page is loaded.
     */
    private val urlPage: String? by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getString("url_page")

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_social, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All settings are applied before the client is set and the URL is loaded, so the first
        // request already uses JavaScript, DOM storage and the custom user agent.
        requireView().findViewById<WebView>(R.id.web_view)!!.settings.domStorageEnabled = true
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.userAgentString ="sallapp"
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.allowFileAccess = true
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.defaultTextEncodingName = "utf-8"
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.javaScriptEnabled = true
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.javaScriptCanOpenWindowsAutomatically = true
            requireView().findViewById<WebView>(R.id.web_view)!!.settings.setSupportMultipleWindows(true)

        requireView().findViewById<WebView>(R.id.web_view)!!.webViewClient = SocialLoginWebViewClient(this, filter = LoginBySocialUrlFilter)
        urlPage?.let {
            // A missing store id falls back to 0, so the header is sent as "0" rather than left
            // out.
            val id = AppSettingsHolder.singletonAppData.id?:0
            val headers = HashMap<String, String>()
            headers["Store-Identifier"] = id.toString()
            requireView().findViewById<WebView>(R.id.web_view)!!.loadUrl(it,headers)

        }

        // The callback receives the event name and its raw string payload. Events other than the
        // ones matched below fall through with no effect.
        requireView().findViewById<WebView>(R.id.web_view)!!.addJavascriptInterface(ElmerioWebEventWithData { e, v ->
            when (e) {

                "mobile::social-error-message" -> {
                }
                "mobile::social-authorized" -> {
                    // A payload such as {"details":{"token":"abc"}} yields tokenDetails "abc".
                    val token = Gson().fromJson(v, JsonObject::class.java)
                    val tokenDetails = token!!.getAsJsonObject("details").get("token").asString
                    // When the fragment is no longer attached, activity is null and the token is
                    // neither stored nor broadcast.
                    activity?.apply {
                        AppSettingsHolder.token = tokenDetails
                        // token_time records the save moment in epoch milliseconds next to the
                        // token.
                        this.editPreferences().putString("token", tokenDetails).putLong("token_time", System.currentTimeMillis()).apply()
                        // Listeners get the new token before the host is told to finish this
                        // screen.
                        EventBus.getDefault().post(NotificationToken(tokenDetails))
                        functionListener?.onFragmentFunction(FragmentFunctionType.Finish)

                    }
                }

            }
        }, "Android")


    }
}
