/*
 * A single Robolectric walk through the two-step rating screen for one order. The store is rated
 * first, then each product, then the screen switches to its thank-you state. Sending is refused at
 * each step until stars are set. Navigating to the cart and back must leave the product list with
 * two decorations. Opening the same order again must start in the already-rated state.
 */
package com.floraparfums

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RatingTest {
    @Test
    fun theStoreThenTheProductsAreRatedStepByStep() {
        val main = mainScreen()
        // The current time in milliseconds serves as the order id, and the same bundle is reused
        // at 156 for the second visit.
        val order = bundleOf("order_id" to System.currentTimeMillis())
        val nav = Navigation.findNavController(main, R.id.mainRestaurantHostFragment)
        nav.navigate(R.id.ratingDetailsFragment, order)
        // screen is a var read by v and text, so reassigning it at 157 points both helpers at the
        // new view.
        var screen = main.shown().requireView()
        fun <T : View> v(id: Int) = screen.findViewById<T>(id)
        fun text(id: Int) = v<TextView>(id).text.toString()
        waitFor { v<View>(R.id.content_layout).visibility == View.VISIBLE }
        assertEquals(View.GONE, v<View>(R.id.shimmer_view).visibility)
        assertEquals(View.GONE, v<View>(R.id.second_point_view).visibility)
        assertEquals("1 / 2" to app.getString(R.string.title_rating_products), text(R.id.tv_step_count) to text(R.id.tv_step_name))
        // The shadow WebView records the last loadDataWithBaseURL call, whose data must already
        // hold the thank-you text.
        assertTrue(shadowOf(v<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("Thank you for your rating!"))

        val send = v<View>(R.id.btn_send_rating)
        // Sending with no stars is refused with a toast, and the step stays at 1 / 2.
        send.performClick()
        waitFor { toast() == "Choose from one to five stars" }
        assertEquals("1 / 2", text(R.id.tv_step_count))
        val store = v<View>(R.id.cell_store_rating)
        // Setting rating in code goes through the rating bar's update, which tells the listener
        // with fromUser false, and the expression text changes to rating_very_good.
        store.findViewById<SimpleRatingBar>(R.id.stars_container).rating = 4f
        assertEquals(app.getString(R.string.rating_very_good), store.findViewById<TextView>(R.id.tv_rating_expression).text.toString())
        send.performClick()
        waitFor { toast() == "Thank you, your store rating was saved" }
        assertEquals("2 / 2" to app.getString(R.string.send_rating), text(R.id.tv_step_count) to text(R.id.tv_step_name))

        send.performClick()
        // No waitFor is used here, so this refusal toast must appear at once.
        assertEquals(app.getString(R.string.please_rate_products), toast())
        val products = v<RecyclerView>(R.id.products_recycler_view)
        // texts() gives "null" for every row that is not a TextView, so this asserts that there
        // are two product rows.
        assertEquals(listOf("null", "null"), products.texts())
        // Child 1 of each product row is its rating bar, set to five stars.
        for (i in 0 until products.childCount) ((products.getChildAt(i) as LinearLayout).getChildAt(1) as SimpleRatingBar).rating = 5f
        send.performClick()
        waitFor { toast() == "Thank you, your products rating was saved" }
        assertEquals(View.INVISIBLE, send.visibility)
        assertEquals(R.id.animation_product_to_thank_view_without_shopping_company, v<MotionLayout>(R.id.motion_layout).endState)
        nav.navigate(R.id.action_global_cartFragment)
        main.shown()
        nav.popBackStack()
        main.shown()
        // The list captured before the cart round trip must still carry exactly two item
        // decorations, so returning must not add more.
        assertEquals(2, products.itemDecorationCount)

        nav.navigate(R.id.ratingDetailsFragment, order)
        screen = main.shown().requireView()
        waitFor { v<View>(R.id.content_layout).visibility == View.VISIBLE }
        // On the second visit for the rated order, the send button starts hidden and the motion
        // layout ends on the store-to-thank animation.
        assertEquals(View.INVISIBLE, v<View>(R.id.btn_send_rating).visibility)
        assertEquals(R.id.animation_store_to_thank_view, v<MotionLayout>(R.id.motion_layout).endState)
    }
}
