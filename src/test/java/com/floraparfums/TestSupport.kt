/*
 * Shared helpers for the Robolectric tests. Because server answers arrive on other threads,
 * waitFor polls the main looper against a deadline. mainScreen saves the store settings if none
 * exist and then builds the main activity. openRow waits for the home rows and the cart, runs the
 * named row's action and returns the fragment shown on top of the host. shown first idles the
 * looper so pending fragment transactions have run.
 */
package com.floraparfums

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.helpers.network.StoreApi
import app.core.storage.CartStorage
import app.core.settings.AppSettingsLoader
import com.elmerio.controller.fragments.restaurant.home.TextRowsAdapter
import com.elmerio.model.ResponseModel
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until the condition holds: the stub server answers on other threads. */
fun waitFor(condition: () -> Boolean) {
    // The deadline is 8 seconds, polled every 20 ms. The condition is checked after each idle, so
    // one already true returns without sleeping.
    val end = System.currentTimeMillis() + 8000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in time")
        Thread.sleep(20)
    }
}

/**
 * A getter, so each use fetches the current application.
 */
val app get() = RuntimeEnvironment.getApplication()

/** The store's settings as the stub serves them, with a change. */
fun loadSettings(change: (String) -> String = { it }) {
    // The body is the second element of the pair returned by call; only its data part is kept,
    // turned back into a string and passed through change before it is saved.
    val settings = Gson().fromJson(StoreApi.call("GET", "settings").second, ResponseModel::class.java).data.toString()
    AppSettingsLoader.getInstance().save(app, change(settings))
}

/**
 * This is the latest toast only, or null if none was shown, so a waitFor on it also matches an
 * older toast with the same text.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts of a list's laid-out rows. */
fun RecyclerView.texts(): List<String> {
    // Measuring at 1080 wide and up to 4000 tall, then laying out, creates the child rows without
    // a window; rows that do not fit in 4000 px are not included.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { (getChildAt(it) as? TextView)?.text.toString() }
}

/** The main screen with the store loaded, and its host's shown fragment after navigating. */
fun mainScreen(): com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity {
    if (AppSettingsLoader.getInstance().get(app).name == null) loadSettings()
    // setup() runs the activity through create, start and resume.
    return org.robolectric.Robolectric.buildActivity(com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity::class.java).setup().get()
}

fun androidx.fragment.app.FragmentActivity.openRow(name: String): androidx.fragment.app.Fragment {
    val rows = (shown().requireView().findViewById<RecyclerView>(R.id.rv_home).adapter as TextRowsAdapter).rows
    // rows is the adapter's list, read again on each poll, so the wait ends once three rows and a
    // cart exist.
    waitFor { rows.size == 3 && CartStorage.getInstance().getCart(app) != null }
    // first throws if no row matches, and !! throws if the row has no action.
    rows.first { it.first.startsWith(name) }.second!!()
    return shown()
}

fun androidx.fragment.app.FragmentActivity.shown(): androidx.fragment.app.Fragment {
    shadowOf(Looper.getMainLooper()).idle()
    // The last child fragment of the host is the top of the navigation, sheets included.
    return supportFragmentManager.findFragmentById(R.id.mainRestaurantHostFragment)!!.childFragmentManager.fragments.last()
}
