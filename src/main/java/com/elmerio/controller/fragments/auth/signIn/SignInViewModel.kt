/*
 * Holds the sign-in screen's auth type, Email until setAuthType changes it, and its email input
 * listener. LoginBySocialUrlFilter accepts a URL only when its host equals a listed host or the
 * host of StoreApi.baseUrl; a subdomain does not match, and a URL without a host is refused.
 */
package com.elmerio.controller.fragments.auth.signIn

import android.net.Uri
import androidx.lifecycle.ViewModel
import app.core.controller.fragments.auth.signin.EmailInputListener
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer

class SignInViewModel : ViewModel() {
    class AuthTypeHolder {
        var authType = TabContainer.AuthType.Email
            private set

        fun setAuthType(type: TabContainer.AuthType) {
            authType = type
        }
    }

    val authTypeHolder = AuthTypeHolder()
    var emailInputListener: EmailInputListener? = null
}

/** The pages that social login keeps in its web view: the store's and the providers' sign-in pages. */
object LoginBySocialUrlFilter {
    private val hosts = listOf("store.example", "accounts.google.com", "www.facebook.com", "m.facebook.com", "appleid.apple.com")

    fun allows(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return hosts.any { host == it } || host == Uri.parse(app.core.helpers.network.StoreApi.baseUrl).host
    }
}
