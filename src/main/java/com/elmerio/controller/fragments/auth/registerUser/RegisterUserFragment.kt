/*
 * Shows the native registration form and reuses one inflated view across view recreations by
 * caching it in RegisterUserViewModel. onViewCreated hides the mobile or email input depending on
 * the AuthType passed in the "auth_model" argument. It then adjusts the email hints according to
 * whether email is required, gives the inputs and button fonts and rounded 8dp backgrounds, and
 * attaches RegisterClickListener to the register button. Each onViewCreated resets the view
 * model's parentFragment, so the callback points at the fragment whose view was just created.
 */
package com.elmerio.controller.fragments.auth.registerUser

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.floraparfums.R
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer.AuthType
import com.elmerio.model.AuthModel
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import shared.app.controllers.fragments.auth.registerUser.RegisterClickListener
import shared.app.controllers.fragments.auth.registerUser.RegisterUserCallback
import app.core.settings.AppSettingsLoader
import app.core.utils.DrawableUtils
import shared.app.utils.applyFont
import shared.app.utils.applyInputFont
import app.core.utils.dpToPx
import app.core.utils.setVisible
import app.shared.utils.ViewUtils

class RegisterUserFragment : BaseFragment() {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the cached rootView and
     * parentFragment survive a configuration change.
     */
    val viewModel by lazy { ViewModelProvider(this).get(RegisterUserViewModel::class.java) }
    /**
     * Null when the argument is missing or is not an AuthModel; the hide-input and optional-hint
     * block in onViewCreated is then skipped entirely.
     */
    private val authModel by lazy { arguments?.getSerializable("auth_model") as? AuthModel }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only once for each activity; later calls return the same View instance, so typed
        // field contents stay in place.
        if (viewModel.rootView == null)
            viewModel.rootView = inflater.inflate(R.layout.fragment_register_user, container, false)
        return viewModel.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // On a configuration change the cached view is dropped, so the next onCreateView inflates
        // a fresh one with the new resources; otherwise the view is kept for reuse.
        if (requireActivity().isChangingConfigurations) viewModel.rootView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.parentFragment = RegisterUserCallback(this)
        val emailRequired = AppSettingsHolder.instance.isEmailRequiredForRegistration
        // Mobile hides the mobile input and Email hides the email input; any other type leaves
        // both visible.
        authModel?.authType?.let {
            when (it) {
                AuthType.Mobile -> {
                    requireView().findViewById<MobileInputView>(R.id.auth_mobile)?.setVisible(false)

                }
                AuthType.Email -> {
                    requireView().findViewById<AuthEmailInput>(R.id.auth_email)?.setVisible(false)
                }
                else -> {
                }
            }
            // This hint change runs only when an authType is present, and it reads the flag from
            // AppSettingsHolder, while the placeholder below reads it from AppSettingsLoader.
            if (!emailRequired) {
                val emailInput = requireView().findViewById<AuthEmailInput>(R.id.auth_email)
                emailInput?.let {
                    it.hintView.hint = it.context.getString(R.string.optional_email)
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_agreement)?.applyFont()
        requireView().findViewById<TextView>(R.id.btn_register)?.applyFont()
        requireView().findViewById<EditText>(R.id.first_name)?.applyInputFont()
        // dpToPx is called on the field itself, so the 8dp corner radius is converted with that
        // view's display density.
        requireView().findViewById<EditText>(R.id.first_name)?.setBackground(
            DrawableUtils.createShape(
                radius = (requireView().findViewById<EditText>(R.id.first_name)!!).dpToPx(8f),
                color = Color.parseColor("#F8F8F8"))
        )
        requireView().findViewById<EditText>(R.id.last_name)?.applyInputFont()
        requireView().findViewById<EditText>(R.id.last_name)?.setBackground(
            DrawableUtils.createShape(
                radius = (requireView().findViewById<EditText>(R.id.last_name)!!).dpToPx(8f),
                color = Color.parseColor("#F8F8F8"))
        )
        requireView().findViewById<com.elmerio.view.commonViews.MobileInputView>(R.id.auth_mobile)?.setBackground(
            DrawableUtils.createShape(
                radius = (requireView().findViewById<com.elmerio.view.commonViews.MobileInputView>(R.id.auth_mobile)!!).dpToPx(8f),
                color = Color.parseColor("#F8F8F8"))
        )
        requireView().findViewById<AuthEmailInput>(R.id.auth_email)?.let {
            val auth = AppSettingsLoader.getInstance().get(it.context).auth
            // A null auth section counts as not required. For example, emailRequired true formats
            // email_placeholder with "", and false or null formats it with the optional string.
            val optional = if (auth?.emailRequired == true) {
                ""
            } else {
                it.context.getString(R.string.optional)
            }
            // This sets the inner EditText's hint, which is separate from the hintView hint set in
            // the authType block above.
            it.etInput.hint = getString(R.string.email_placeholder, optional)
            it.setBackground(
                DrawableUtils.createShape(
                    radius = (requireView().findViewById<AuthEmailInput>(R.id.auth_email)!!).dpToPx(8f),
                    color = Color.parseColor("#F8F8F8"))
            )
        }
        requireView().findViewById<TextView>(R.id.btn_register)?.setBackground(
            DrawableUtils.createShape(
                radius = (requireView().findViewById<TextView>(R.id.btn_register)!!).dpToPx(8f),
                color = ViewUtils.primaryColor()
            )
        )
        // The listener receives this fragment, and the view model's parentFragment has already
        // been set above.
        requireView().findViewById<TextView>(R.id.btn_register)!!.setOnClickListener(
            RegisterClickListener(this)
        )

    }
}
