/*
 * Drives sign-in: the next button follows the tab kept in the view model, checks the email or
 * mobile number and posts it to auth/login. A success stores the token and the user and ends the
 * auth flow; a 404 opens registration with the same type and value; other errors toast the
 * server's messages. The listeners read the fragment's views only when clicked, so they see the
 * current text.
 */
package app.core.controller.fragments.auth.signin

import android.util.Patterns
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.core.helpers.network.ApiResource
import app.core.helpers.network.StoreApi
import app.core.utils.dataAs
import app.core.utils.errorMessages
import app.shared.storage.UserLoader
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.auth.signIn.SignInFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer.AuthType
import com.elmerio.model.AuthModel
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import com.floraparfums.R
import com.google.gson.Gson
import shared.app.utils.editPreferences

/**
 * No token counts as a failure in signIn; no user only skips saving one.
 */
data class AuthAnswer(val token: String? = null, val user: User? = null)

/** Keeps the token and the user of a successful answer, then closes the auth screens with RESULT_OK. */
fun BaseFragment.signIn(body: String?) {
    val answer = body?.dataAs<AuthAnswer>()
    /**
     * A null body, or an answer whose data lacks a token, is reported as a failure with that same
     * body.
     */
    val token = answer?.token ?: return showFailure(body)
    /**
     * A fragment no longer attached to an activity stops here, before anything is stored.
     */
    val context = activity ?: return
    /**
     * From here on StoreApi.call sends this token as a Bearer Authorization header.
     */
    AppSettingsHolder.token = token
    /**
     * token_time records when the token was stored, in epoch milliseconds.
     */
    context.editPreferences().putString("token", token).putLong("token_time", System.currentTimeMillis()).apply()
    answer.user?.let { UserLoader().save(context, it) }
    functionListener?.onFragmentFunction(FragmentFunctionType.Finish)
}

/** Tells the server's messages, or the unexpected error when it gave none. */
fun BaseFragment.showFailure(body: String?) {
    functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, requireContext().errorMessages(body))
}

private fun SignInFragment.message(res: Int) {
    functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, getString(res))
}

/** Signs a known account in; an unknown one goes on to register with what was entered. */
private fun SignInFragment.login(type: AuthType, value: String) {
    val body = Gson().toJson(mapOf("type" to type.name.lowercase(), "value" to value)).toByteArray()
    StoreApi.request("POST", "auth/login", body).observe(viewLifecycleOwner) {
        // showLoading and dismissLoading match no branch and are ignored here.
        when {
            it.status == ApiResource.Status.success -> signIn(it.body)
            it.status == ApiResource.Status.error && it.code == 404 ->
                findNavController().navigate(R.id.registerUserFragment, bundleOf("auth_model" to AuthModel(type, value)))
            // This includes code 0 with no body after a connection failure, which shows the
            // unexpected-error string.
            it.status == ApiResource.Status.error -> showFailure(it.body)
        }
    }
}

class EmailInputListener(private val fragment: SignInFragment) {
    fun submit() {
        // A missing view or field gives an empty string, which the pattern then rejects.
        val email = fragment.view?.findViewById<AuthEmailInput>(R.id.et_email)?.etInput?.text?.toString()?.trim() ?: ""
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return fragment.message(R.string.invalid_email)
        fragment.login(AuthType.Email, email)
    }
}

class SubmitClickListener(private val fragment: SignInFragment) : () -> Unit {
    override fun invoke() {
        val mobile = fragment.view?.findViewById<MobileInputView>(R.id.auth_mobile_input)?.editText?.text?.toString()?.trim() ?: ""
        // Only emptiness after trimming is checked, so a blank field is rejected but any other
        // text is sent.
        if (mobile.isEmpty()) return fragment.message(R.string.enter_mobile)
        fragment.login(AuthType.Mobile, mobile)
    }
}

class NextButtonListener(private val fragment: SignInFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The email path uses the listener stored in the view model and does nothing if it was
        // never set.
        when (fragment.viewModel.authTypeHolder.authType) {
            AuthType.Email -> fragment.viewModel.emailInputListener?.submit()
            AuthType.Mobile -> SubmitClickListener(fragment).invoke()
        }
    }
}

/**
 * Any type other than Email selects the mobile tab.
 */
class SwitchTypeListener(private val fragment: SignInFragment) : (AuthType) -> Unit {
    override fun invoke(authType: AuthType) = if (authType == AuthType.Email) fragment.selectEmailTab() else fragment.selectMobileTab()
}

class RegistrationClickListener(private val fragment: SignInFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.findNavController().navigate(R.id.registrationWebViewFragment)
}
