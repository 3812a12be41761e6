package com.elmerio.controller.fragments.auth.registrationWebView

import app.core.controller.fragments.auth.signin.signIn
import com.elmerio.view.webView.WebView
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * The registration page's events. "mobile::registered" with {"details":{"token":"..."}} signs the
 * new account in; the page's scripts call from their own thread, so the work goes to the view's.
 */
class RegistrationWebViewEventHandler(private val webView: WebView, private val fragment: RegistrationWebViewFragment) : (String, String?) -> Unit {
    override fun invoke(event: String, data: String?) {
        if (event != "mobile::registered") return
        val token = runCatching { Gson().fromJson(data, JsonObject::class.java).getAsJsonObject("details").get("token").asString }.getOrNull() ?: return
        webView.post { fragment.signIn(Gson().toJson(mapOf("data" to mapOf("token" to token)))) }
    }
}
