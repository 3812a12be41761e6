/*
 * Runs registration from the register screen. The click listener reads and checks the form and
 * hands a JSON body to the view model. RegisterUserCallback turns the server's status into a
 * sign-in or a shown failure.
 */
package shared.app.controllers.fragments.auth.registerUser

import android.view.View
import android.widget.EditText
import app.core.controller.fragments.auth.signin.showFailure
import app.core.controller.fragments.auth.signin.signIn
import app.core.settings.AppSettingsLoader
import com.elmerio.controller.fragments.auth.registerUser.RegisterUserFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer.AuthType
import com.elmerio.model.AuthModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import com.floraparfums.R
import com.google.gson.Gson

/** Checks the form and sends it with the value the sign-in entered. */
class RegisterClickListener(private val fragment: RegisterUserFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val root = fragment.requireView()
        fun text(id: Int) = root.findViewById<EditText>(id).text.toString().trim()
        val authModel = fragment.arguments?.getSerializable("auth_model") as? AuthModel
        // An Email auth model supplies the email and the field is skipped, with a null value
        // becoming empty; the mobile line below works the same way for Mobile.
        val email = if (authModel?.authType == AuthType.Email) authModel.value ?: "" else root.findViewById<AuthEmailInput>(R.id.auth_email).etInput.text.toString().trim()
        val mobile = if (authModel?.authType == AuthType.Mobile) authModel.value ?: "" else root.findViewById<MobileInputView>(R.id.auth_mobile).editText.text.toString().trim()
        val emailRequired = AppSettingsLoader.getInstance().get(v.context).auth?.emailRequired == true
        // Only the first problem is told: missing names come before a missing required email, so
        // with both empty the toast asks for the name.
        val problem = when {
            text(R.id.first_name).isEmpty() || text(R.id.last_name).isEmpty() -> R.string.enter_name
            email.isEmpty() && emailRequired -> R.string.invalid_email
            else -> null
        }
        // With no listener nothing is shown, and onClick still returns without sending.
        if (problem != null) return fragment.functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, v.context.getString(problem)) ?: Unit
        // Both names are sent trimmed, and an empty email or mobile goes as an empty string.
        fragment.viewModel.register(Gson().toJson(mapOf("first_name" to text(R.id.first_name), "last_name" to text(R.id.last_name), "email" to email, "mobile" to mobile)))
    }
}

/** Hands the server's answer to the register screen: success signs in, a refusal is told. */
class RegisterUserCallback(private val fragment: RegisterUserFragment) {
    /**
     * Any 2xx status counts as success: 201 signs in with the body, while 422 hands the same body
     * to showFailure.
     */
    fun onResult(code: Int, body: String?) = if (code in 200..299) fragment.signIn(body) else fragment.showFailure(body)
}
