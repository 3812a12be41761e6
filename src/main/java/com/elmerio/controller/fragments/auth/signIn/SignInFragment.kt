/*
 * Builds the sign-in screen and keeps its email and mobile inputs in step with the tab chosen in
 * TabContainer. onCreateView inflates the layout once, and onViewCreated styles the views,
 * attaches listeners built around this fragment, picks the starting tab and shows a button for
 * each recognised social provider. selectEmailTab and selectMobileTab are the only places that
 * switch mode: each records the auth type in the view model's authTypeHolder, clears and hides the
 * other input, and restyles the tabs. Social buttons leave the screen through a navigation action
 * whose argument is a login URL that ends with the provider name.
 */
package com.elmerio.controller.fragments.auth.signIn

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.floraparfums.R
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import com.elmerio.view.roundRectCornerImageView.RoundRectCornerImageView
import com.elmerio.widgets.ElmerioButtonView
import com.elmerio.widgets.ElmerioTextView

import app.core.controller.fragments.auth.signin.EmailInputListener
import app.core.controller.fragments.auth.signin.SubmitClickListener
import app.core.controller.fragments.auth.signin.NextButtonListener
import app.core.controller.fragments.auth.signin.SwitchTypeListener
import app.core.controller.fragments.auth.signin.RegistrationClickListener
import app.core.utils.DrawableUtils
import app.core.utils.dpToPx
import app.core.utils.setGone
import app.core.utils.showAsBold
import app.core.utils.showAsRegular
import app.core.databinding.SignInBinding
import app.core.settings.AppSettingsLoader

class SignInFragment : BaseFragment() {

    /**
     * Kept across view recreation, so onCreateView can hand back the same root instead of
     * inflating again.
     */
    private var binding: SignInBinding? = null
    /**
     * Created on first access, scoped to this fragment through ViewModelProvider, so the chosen
     * auth type outlives configuration changes.
     */
    val viewModel: SignInViewModel by lazy {
        ViewModelProvider(this).get(SignInViewModel::class.java)
    }

    /**
     * Every view lookup here is null-safe, so before a view exists only the auth type in the view
     * model changes.
     */
    fun selectEmailTab() {
        viewModel.authTypeHolder.setAuthType(TabContainer.AuthType.Email)
        view?.findViewById<MobileInputView>(R.id.auth_mobile_input)?.setGone(true)
        // Emptying the hidden mobile field stops a number typed earlier from staying in it after
        // the switch to email.
        view?.findViewById<MobileInputView>(R.id.auth_mobile_input)?.editText?.setText("")
        view?.findViewById<TabContainer>(R.id.tab_view)?.apply {
            // The first argument is the tab to highlight and the second is the one to dim, so the
            // order is reversed in selectMobileTab.
            selectTab(emailTab, phoneTab)
        }
        view?.findViewById<AuthEmailInput>(R.id.et_email)?.setGone(false)
    }

    fun selectMobileTab() {
        viewModel.authTypeHolder.setAuthType(TabContainer.AuthType.Mobile)
        view?.findViewById<AuthEmailInput>(R.id.et_email)?.setGone(true)
        // Clears the hidden email field, matching the mobile field clear in selectEmailTab.
        view?.findViewById<AuthEmailInput>(R.id.et_email)?.etInput?.text?.clear()
        view?.findViewById<TabContainer>(R.id.tab_view)?.apply {
            selectTab(phoneTab, emailTab)
        }
        view?.findViewById<MobileInputView>(R.id.auth_mobile_input)?.setGone(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when no earlier binding has a root, so returning to this fragment reuses
        // the views and whatever they still hold.
        if (binding?.root == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_in, container, false)
        }
        return binding?.root
    }

    override fun onStart() {
        // The title request is sent before super.onStart; if functionListener is null, no title is
        // set.
        functionListener?.onFragmentFunction(FragmentFunctionType.SetTitle, getString(R.string.login_title))
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val storeLogo = requireView().findViewById<RoundRectCornerImageView>(R.id.iv_store_logo)
        // Rounds the logo with a 38dp radius converted to pixels for this view's density.
        storeLogo.setWithRound(storeLogo.dpToPx(38f))
        storeLogo.isFullRound = true
        storeLogo.setImageResource(R.mipmap.ic_store_logo)

        requireView().findViewById<TextView>(R.id.tv_welcome_message)?.showAsBold()
        requireView().findViewById<TextView>(R.id.tv_sub_welcome)?.showAsRegular()

        // If the tab view cannot be found, the radius falls back to 0 and the assignment is
        // skipped through the null-safe call.
        requireView().findViewById<TabContainer>(R.id.tab_view)?.background =
            DrawableUtils.createShape(radius = requireView().findViewById<TabContainer>(R.id.tab_view)?.dpToPx(8f) ?: 0f
            , color = 0xEEEEEEEE.toInt())
        requireView().findViewById<AuthEmailInput>(R.id.et_email)?.background = DrawableUtils.createShape(radius = requireView().findViewById<AuthEmailInput>(R.id.et_email)?.dpToPx(8f) ?: 0f
            , color = 0xFFF8F8F8.toInt())
        requireView().findViewById<AuthEmailInput>(R.id.et_email)?.etInput?.showAsRegular()
        requireView().findViewById<MobileInputView>(R.id.auth_mobile_input)?.background =
            DrawableUtils.createShape(radius = requireView().findViewById<MobileInputView>(R.id.auth_mobile_input)?.dpToPx(8f) ?: 0f
                , color = 0xFFF8F8F8.toInt())

        requireView().findViewById<ElmerioTextView>(R.id.btn_registration).apply {
            // The registration link is hidden unless authForced is exactly true, so both false and
            // null hide it.
            setGone(AppSettingsHolder.singletonAppData.authForced != true)
            setOnClickListener(RegistrationClickListener(this@SignInFragment))
        }

        // Tab taps in TabContainer call this listener with the chosen AuthType after the tabs have
        // been restyled.
        requireView().findViewById<TabContainer>(R.id.tab_view).argOnSwitchType = SwitchTypeListener(this)

        viewModel.emailInputListener = EmailInputListener(this@SignInFragment)

        // Mobile starts selected only when both the settings holder flag and the loaded auth
        // settings allow it; otherwise email is selected and the phone tab is disabled.
        if (AppSettingsHolder.instance.isAllowAuthViaMobile && AppSettingsLoader.getInstance().get(requireContext()).auth?.mobileAllowed == true) {
            selectMobileTab()
            requireView().findViewById<TabContainer>(R.id.tab_view)?.emailTab?.isEnabled = true
        } else {
            selectEmailTab()
            requireView().findViewById<TabContainer>(R.id.tab_view)?.phoneTab?.isEnabled = false
        }

        requireView().findViewById<MobileInputView>(R.id.auth_mobile_input).argOnClickSubmit =
            SubmitClickListener(this@SignInFragment)
        requireView().findViewById<ElmerioButtonView>(R.id.btn_next)
            ?.setOnClickListener(NextButtonListener(this@SignInFragment))

        // Reads the settings again to find the social login providers to offer.
        with(AppSettingsLoader().get(requireContext())) {
            if (!this.providers.isNullOrEmpty()) {
                // Each of the three recognised names is looked up separately, and only a match
                // shows and wires its button; buttons for names not in the list stay as the layout
                // sets them.
                with(this.providers.find { it == "apple" }) {
                    if (this != null) {
                        requireView().findViewById<ImageView>(R.id.btn_apple).apply {
                            setGone(false)
                            setOnClickListener {
                                navigateToSocialLogin(this@with ?: "")
                            }
                        }
                    }
                }
                with(this.providers.find { it == "google" }) {
                    if (this != null) {
                        requireView().findViewById<ImageView>(R.id.btn_google).apply {
                            setGone(false)
                            setOnClickListener {
                                navigateToSocialLogin(this@with ?: "")
                            }
                        }
                    }
                }
                with(this.providers.find { it == "facebook" }) {
                    if (this != null) {
                        requireView().findViewById<ImageView>(R.id.btn_facebook).apply {
                            setGone(false)
                            setOnClickListener {
                                navigateToSocialLogin(this@with ?: "")
                            }
                        }
                    }
                }
            } else {
                // A null or empty provider list hides the whole social area, not just the single
                // buttons.
                requireView().findViewById<ConstraintLayout>(R.id.social_container).setGone(true)
            }
        }
    }

    /**
     * The provider name is added to the end of the social login URL and passed under the
     * "url_page" key to the destination of the navigation action.
     */
    private fun navigateToSocialLogin(providerUrl: String) {
        findNavController().navigate(
            R.id.action_signInFragment_to_loginBySocialFragment, bundleOf(
                Pair("url_page", "https://store.example/api/v1/auth/social-login/$providerUrl")
            )
        )
    }

    companion object {
        const val INITIAL_STATE = 0
    }

}
