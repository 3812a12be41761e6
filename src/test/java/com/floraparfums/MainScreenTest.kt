package com.floraparfums

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.Navigation
import com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity
import com.elmerio.controller.activities.mainRestaurantActivity.view.RestaurantMenuSliderView
import com.elmerio.controller.activities.splashActivity.SplashActivity
import com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView.RestaurantCurrencyView
import org.junit.Assert.assertEquals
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
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainRestaurantActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainRestaurantActivity::class.java, next).setup().get()
        val menu = main.findViewById<RestaurantMenuSliderView>(R.id.menu_slider_view)
        val currencies = main.findViewById<RestaurantCurrencyView>(R.id.currency_view)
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
}
