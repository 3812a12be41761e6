/*
 * Posts the registration body on a worker thread and hands the status code and answer to
 * parentFragment on the main looper. parentFragment is read only when the answer arrives, so a
 * screen set or cleared meanwhile decides who hears it.
 */
package com.elmerio.controller.fragments.auth.registerUser

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModel
import app.core.helpers.network.StoreApi
import shared.app.controllers.fragments.auth.registerUser.RegisterUserCallback
import kotlin.concurrent.thread

class RegisterUserViewModel : ViewModel() {
    var rootView: View? = null
    var parentFragment: RegisterUserCallback? = null

    /** Sends the new account; the answer goes to the screen that is shown then. */
    fun register(body: String) {
        thread {
            val (code, answer) = StoreApi.call("POST", "auth/register", body.toByteArray())
            Handler(Looper.getMainLooper()).post { parentFragment?.onResult(code, answer) }
        }
    }
}
