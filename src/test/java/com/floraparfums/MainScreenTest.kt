/*
 * Exercises the main screen under Robolectric against a live store API through StoreApi. It covers
 * the splash hand-off, drawer rows for visitors and signed-in users, login and logout, and a
 * currency change with restart. It also covers maintenance mode, the fragment function branches
 * and an unreachable server. Tests that need a user sign in by storing a token and a saved user
 * directly.
 */
package com.floraparfums

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity
import com.elmerio.controller.activities.mainRestaurantActivity.view.RestaurantMenuSliderView
import com.elmerio.controller.activities.splashActivity.SplashActivity
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView.RestaurantCurrencyView
import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import app.core.helpers.network.StoreApi
import app.core.storage.CartStorage
import app.core.storage.LanguageStorage
import app.shared.storage.UserLoader
import com.elmerio.controller.activities.AuthenticationActivity
import com.elmerio.model.User
import com.elmerio.model.enums.FragmentFunctionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import androidx.core.view.GravityCompat
import com.elmerio.model.singleton.AppSettingsHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import shared.app.utils.editPreferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /** Also the app's start under Robolectric: it reports what the main screen shows. */
    @Test
    fun splashLoadsTheStoreThenTheMainScreenShowsIt() {
        // Setup runs the splash, which must start the main activity once the store has loaded; the
        // next line waits until it has.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainRestaurantActivity::class.java.name, next.component?.className)
        // The main screen is built from the splash's own intent, so it gets whatever extras the
        // splash passed.
        val main = Robolectric.buildActivity(MainRestaurantActivity::class.java, next).setup().get()
        val menu = main.findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view)
        val currencies = main.findViewById<RestaurantCurrencyView>(R.id.currency_view)
        // Menu rows and currency buttons fill in after setup, so the test waits for three rows and
        // two currencies before reading them.
        waitFor { menu.menuItems.size == 3 && currencies.childCount == 2 }
        val title = main.findViewById<TextView>(R.id.tv_tile).text.toString()
        val rows = menu.menuItems.map { it.title }
        val codes = (0 until currencies.childCount).map { (currencies.getChildAt(it) as TextView).text.toString() }
        val user = main.findViewById<TextView>(R.id.tv_fullname).text.toString()
        println("Main screen: title=$title, drawer=$rows, currencies=$codes, user=$user")
        assertEquals("Flora Store", title)
        assertEquals(listOf("Home", "About us", "Terms"), rows)
        assertEquals(listOf("SAR", "USD"), codes)
        assertEquals(app.getString(R.string.welomce_visitor), user)
    }

    private fun signIn() {
        // Signs in without the server by storing a token and a user; screens built afterwards
        // start signed in.
        app.editPreferences().putString("token", "t").apply()
        UserLoader().save(app, User(firstName = "Sara", lastName = "Ali"))
    }

    @Test
    fun aSignedInUsersDrawerRowsOpenPagesTheRatingScreenAndTheStoresAccountPages() {
        signIn()
        val main = mainScreen()
        assertEquals("Sara Ali", main.findViewById<TextView>(R.id.tv_fullname).text.toString())
        assertEquals(app.getString(R.string.logout), main.findViewById<TextView>(R.id.btn_login_or_logout).text.toString())
        val menu = main.findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view)
        // A signed-in user gets six rows, three more than a visitor.
        waitFor { menu.menuItems.size == 6 }
        assertEquals(listOf("home", "profile", "my_order", "rating", "page", "page"), menu.menuItems.map { it.key })
        // Row 4, the first page row, must open its URL through a started activity; the profile row
        // does the same.
        menu.onClick!!.onClick(menu.menuItems[4])
        assertEquals("https://store.example/pages/about", shadowOf(main).nextStartedActivity.dataString)
        menu.onClick!!.onClick(menu.menuItems[1])
        assertEquals("https://store.example/profile", shadowOf(main).nextStartedActivity.dataString)
        // The rating row navigates inside the app instead of starting an activity.
        menu.onClick!!.onClick(menu.menuItems[3])
        assertEquals(R.id.ratingDetailsFragment, Navigation.findNavController(main, R.id.mainRestaurantHostFragment).currentDestination?.id)
    }

    @Test
    fun loginRefreshesWithTheProfileAndLogoutAsksFirst() {
        val main = mainScreen()
        // As a visitor the button starts authentication for a result with request code 100.
        main.findViewById<View>(R.id.btn_login_or_logout).performClick()
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(AuthenticationActivity::class.java.name, login.intent.component?.className)
        assertEquals(100, login.requestCode)
        // Logs in against the server directly for a real token, then stores it in both preferences
        // and AppSettingsHolder.token.
        val token = Gson().fromJson(StoreApi.call("POST", "auth/login", """{"type":"email","value":"sara@store.example"}""".toByteArray()).second, JsonObject::class.java)
            .getAsJsonObject("data").get("token").asString
        app.editPreferences().putString("token", token).apply()
        AppSettingsHolder.token = token
        // Returning RESULT_OK must make the screen reload the profile, which fills in the full
        // name.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        val name = main.findViewById<TextView>(R.id.tv_fullname)
        waitFor { name.text.toString() == "Sara Ali" }
        main.findViewById<View>(R.id.btn_login_or_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Negative dismisses the dialog and keeps the user signed in, as the next check shows.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("Sara Ali", name.text.toString())
        main.findViewById<View>(R.id.btn_login_or_logout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Positive logs out: the name returns to the welcome text and no user is left saved.
        waitFor { name.text.toString() == app.getString(R.string.welomce_visitor) }
        assertEquals(null, UserLoader().load(app))
    }

    @Test
    fun aPickedCurrencyIsStoredAndAfterTheRestartPricesAreInIt() {
        val main = mainScreen()
        val currencies = main.findViewById<RestaurantCurrencyView>(R.id.currency_view)
        waitFor { currencies.childCount == 2 }
        // The second button is USD; picking it stores the currency and restarts the app through
        // the splash.
        currencies.getChildAt(1).performClick()
        assertEquals("USD", LanguageStorage.getInstance().getCurrency(app))
        val restart = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, restart).setup().get()
        waitFor { splash.isFinishing }
        val total = mainScreen().openRow("Oud").requireView().findViewById<TextView>(R.id.tv_total).text.toString()
        // Cleared so the picked currency does not carry into later tests through the shared
        // holder.
        AppSettingsHolder.currency = null
        assertEquals("13.50 USD", total)
    }

    @Test
    fun anActiveMaintenanceShowsOnlyTheMaintenancePage() {
        // Rewrites the loaded settings' maintenance status from NotActive to Active before the
        // screen is built.
        loadSettings { it.replace("\"NotActive\"", "\"Active\"") }
        val main = mainScreen()
        // Maintenance hides the whole main view, leaving only the maintenance page with its title
        // and contact button.
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_view).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.maintenance_view).visibility)
        assertEquals("We are improving the store", main.findViewById<TextView>(R.id.tv_maintenance_title).text.toString())
        main.findViewById<View>(R.id.btn_call_with_us).performClick()
        assertEquals("https://store.example/", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun fragmentFunctionsDoWhatTheirBranchSays() {
        val main = mainScreen()
        // A null exception still gives the generic error toast.
        main.onFragmentFunction(FragmentFunctionType.ShowException, null)
        assertEquals(app.getString(R.string.unexpected_error), toast())
        // A list argument is shown one item per line, so a and b become a, a line break, then b.
        main.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, listOf("a", "b"))
        assertEquals("a\nb", toast())
        main.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, "done")
        assertEquals("done", toast())
        // False locks the drawer closed.
        main.onFragmentFunction(FragmentFunctionType.DisableDrawer, false)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, main.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))
        main.onFragmentFunction(FragmentFunctionType.NavigateToCartFragment, null)
        assertEquals(R.id.cartFragment, Navigation.findNavController(main, R.id.mainRestaurantHostFragment).currentDestination?.id)
        // The cart is read before reopening the splash, so a different cart id afterwards shows
        // the restart replaced it.
        val cart = CartStorage.getInstance().getCart(app)
        main.onFragmentFunction(FragmentFunctionType.OpenSplashActivity, null)
        waitFor { CartStorage.getInstance().getCart(app).let { it != null && it.cartId != cart?.cartId } }
    }

    @Test
    fun theServerDownShowsTheUnexpectedError() {
        val main = mainScreen()
        // Points StoreApi at a local address so that loading fails instead of reaching the store.
        StoreApi.baseUrl = "http://127.0.0.1:9/"
        try {
            // Reloading data against that address must end in the generic error toast.
            main.loadData(1)
            waitFor { toast() == app.getString(R.string.unexpected_error) }
        } finally {
            // Restored even when the wait fails, so later tests in the same process reach the
            // store again.
            StoreApi.baseUrl = System.getProperty("store.api")!!
        }
    }
}
