/*
 * Drives the authentication activity under Robolectric through its tabs, email sign-in, mobile
 * registration, registration page and social login. Each test sets up a fresh activity after
 * loading settings, then clicks views and checks toasts, navigation destinations and the sign-in
 * result. TokenCatcher records a NotificationToken posted on EventBus during social login.
 */
package com.floraparfums

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.navigation.Navigation
import app.shared.storage.UserLoader
import com.elmerio.controller.activities.AuthenticationActivity
import com.elmerio.controller.fragments.auth.signIn.LoginBySocialUrlFilter
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import com.elmerio.model.eventBus.NotificationToken
import com.elmerio.model.webEvents.ElmerioWebEventWithData
import com.elmerio.view.authentication.commonViews.AuthEmailInput
import com.elmerio.view.commonViews.MobileInputView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import shared.app.utils.preferences

/**
 * Keeps the last token seen; it must be registered on the default EventBus before the event and
 * unregistered after, or it stays subscribed to that shared bus in later tests.
 */
class TokenCatcher {
    var token: String? = null

    @Subscribe
    fun on(event: NotificationToken) {
        token = event.token
    }
}

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private lateinit var screen: ActivityController<AuthenticationActivity>
    private val auth get() = screen.get()

    @Before
    fun start() {
        // Settings are loaded before the activity is built, so its setup already sees them.
        loadSettings()
        screen = Robolectric.buildActivity(AuthenticationActivity::class.java).setup()
    }

    private fun at() = Navigation.findNavController(auth, R.id.authHostFragment).currentDestination?.id
    private fun <T : View> view(id: Int) = auth.findViewById<T>(id)
    /**
     * Finishing alone is not enough: the result must be RESULT_OK and a token must be stored in
     * preferences.
     */
    private fun signedIn() = waitFor { auth.isFinishing }.let { shadowOf(auth).resultCode == Activity.RESULT_OK && auth.preferences().getString("token", null) != null }

    @Test
    fun tabsFollowTheSettingsAndSwitchingClearsTheHiddenInput() {
        val tabs = view<TabContainer>(R.id.tab_view)
        assertEquals(app.getString(R.string.login_title), auth.title)
        assertEquals(2, tabs.childCount)
        assertEquals(View.VISIBLE, view<View>(R.id.auth_mobile_input).visibility)
        // Text typed here must be cleared once the email tab hides this input, as the last
        // assertion checks.
        view<MobileInputView>(R.id.auth_mobile_input).editText.setText("05")
        tabs.emailTab.performClick()
        assertEquals(View.VISIBLE, view<View>(R.id.et_email).visibility)
        assertEquals(View.GONE, view<View>(R.id.auth_mobile_input).visibility)
        assertEquals("", view<MobileInputView>(R.id.auth_mobile_input).editText.text.toString())
    }

    @Test
    fun aMalformedEmailIsToldAndAKnownAccountSignsIn() {
        view<TabContainer>(R.id.tab_view).emailTab.performClick()
        // An address that ends at the @ must be refused with the invalid-email toast.
        view<AuthEmailInput>(R.id.et_email).etInput.setText("sara@")
        view<View>(R.id.btn_next).performClick()
        assertEquals(app.getString(R.string.invalid_email), toast())
        view<AuthEmailInput>(R.id.et_email).etInput.setText("sara@store.example")
        view<View>(R.id.btn_next).performClick()
        assertTrue(signedIn())
        assertEquals("Sara", UserLoader().load(app)?.firstName)
    }

    @Test
    fun anUnknownNumberRegistersWithTheFormsRules() {
        val mobile = view<MobileInputView>(R.id.auth_mobile_input)
        // Calls the Done callback straight away with an empty field, which must toast the
        // enter-mobile message.
        mobile.argOnClickSubmit!!()
        assertEquals(app.getString(R.string.enter_mobile), toast())
        // The 05 prefix plus up to eight digits of the clock gives a new number on each run; a
        // clock of 1200000123456 leaves 123456 and makes 05123456.
        val number = "05" + System.currentTimeMillis() % 100000000
        mobile.editText.setText(number)
        view<View>(R.id.btn_next).performClick()
        waitFor { at() == R.id.registerUserFragment }
        // Recreating checks that the register screen survives a configuration change and that its
        // views belong to the new activity.
        screen.recreate()
        assertEquals(auth, view<View>(R.id.btn_register).context)
        // The mobile field is hidden because the number came from the sign-in step.
        assertEquals(View.GONE, view<View>(R.id.auth_mobile).visibility)
        view<View>(R.id.btn_register).performClick()
        assertEquals(app.getString(R.string.enter_name), toast())
        view<EditText>(R.id.first_name).setText("Nora")
        view<EditText>(R.id.last_name).setText("Saad")
        view<View>(R.id.btn_register).performClick()
        // Names alone are refused, which relies on the loaded settings requiring an email.
        assertEquals(app.getString(R.string.invalid_email), toast())
        view<AuthEmailInput>(R.id.auth_email).etInput.setText("$number@store.example")
        view<View>(R.id.btn_register).performClick()
        assertTrue(signedIn())
        // The saved user's mobile matches the number, so the value from sign-in reached the
        // request.
        assertEquals(number, UserLoader().load(app)?.mobile)
    }

    @Test
    fun theRegistrationPageLoadsPicksFilesAndSignsInOnItsEvent() {
        view<View>(R.id.btn_registration).performClick()
        waitFor { at() == R.id.registrationWebViewFragment }
        val web = view<com.elmerio.view.webView.WebView>(R.id.web_view).webView
        assertEquals("https://store.example/login?form=registration", shadowOf(web).lastLoadedUrl)
        // False means the web view keeps loading this next registration step itself.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://store.example/register/step-2"))
        shadowOf(web).webChromeClient.onShowFileChooser(web, {}, null)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(auth).nextStartedActivityForResult.intent.action)
        (shadowOf(web).getJavascriptInterface("Android") as ElmerioWebEventWithData).postMessage("mobile::registered", """{"details":{"token":"abc"}}""")
        // The page's registered event with a token in its details must end in a sign-in.
        assertTrue(signedIn())
    }

    @Test
    fun socialLoginKeepsAllowedPagesAndSignsInOnItsEvent() {
        assertEquals(View.GONE, view<View>(R.id.btn_apple).visibility)
        view<View>(R.id.btn_google).performClick()
        waitFor { at() == R.id.loginBySocialFragment }
        val web = view<WebView>(R.id.web_view)
        assertEquals("https://store.example/api/v1/auth/social-login/google", shadowOf(web).lastLoadedUrl)
        // The social page must be loaded with a Store-Identifier header as well as the URL.
        assertEquals("7", shadowOf(web).lastAdditionalHttpHeaders["Store-Identifier"])
        assertTrue(LoginBySocialUrlFilter.allows("https://accounts.google.com/o/oauth2"))
        assertFalse(LoginBySocialUrlFilter.allows("https://example.org/"))
        val catcher = TokenCatcher().also { EventBus.getDefault().register(it) }
        (shadowOf(web).getJavascriptInterface("Android") as ElmerioWebEventWithData).postMessage("mobile::social-authorized", """{"details":{"token":"xyz"}}""")
        assertTrue(signedIn())
        assertEquals("xyz", catcher.token)
        EventBus.getDefault().unregister(catcher)
    }
}
