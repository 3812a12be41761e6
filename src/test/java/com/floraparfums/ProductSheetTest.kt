/*
 * Robolectric tests that open the product details sheet from a home row and drive it through the
 * real views. They cover option preselection, a conditional option that follows its value, the
 * quantity stepper, adding to the cart, the cart total and refusing an unstocked SKU. They also
 * cover picking and uploading an option image through the image picker's activity result. Every
 * test gets its sheet through open, which sets the currency and then goes through the shared
 * mainScreen and openRow helpers.
 */
package com.floraparfums

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.storage.LanguageStorage
import app.picker.images.ImagePickerActivity
import app.picker.images.model.ImagePickerImage
import com.elmerio.controller.fragments.restaurant.menu.RestaurantProductDetailsSheetFragment
import com.elmerio.model.enums.FragmentFunctionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProductSheetTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly set-up
     * main activity.
     */
    private val main = mainScreen()

    private fun open(name: String): RestaurantProductDetailsSheetFragment {
        // The currency is set before the row opens the sheet, so the totals asserted below end in
        // " SAR".
        LanguageStorage.getInstance().setCurrency(app, "SAR")
        // The cast throws ClassCastException if the named row opens any other kind of fragment.
        return main.openRow(name) as RestaurantProductDetailsSheetFragment
    }

    private fun RestaurantProductDetailsSheetFragment.total() = requireView().findViewById<TextView>(R.id.tv_total).text.toString()
    /**
     * texts() is called only for its measure and layout, which create the list's child rows; the
     * index counts laid-out children, not adapter positions.
     */
    private fun RestaurantProductDetailsSheetFragment.row(index: Int): LinearLayout =
        requireView().findViewById<RecyclerView>(R.id.rv_options).also { it.texts() }.getChildAt(index) as LinearLayout

    @Test
    fun optionsPreselectTheStockedSkuAndAConditionalOptionFollowsItsValue() {
        val sheet = open("Rose")
        assertEquals(4, sheet.requireView().findViewById<RecyclerView>(R.id.rv_options).adapter!!.itemCount)
        assertEquals("120.00 SAR", sheet.total())
        assertEquals(View.VISIBLE, sheet.requireView().findViewById<View>(R.id.quantity_view).visibility)
        // Tapping child 1 of option row 2 adds a fifth row and raises the total from 120.00 to
        // 130.00; tapping it again at 44 takes the row away.
        sheet.row(2).getChildAt(1).performClick()
        assertEquals(5, sheet.requireView().findViewById<RecyclerView>(R.id.rv_options).adapter!!.itemCount)
        assertEquals("130.00 SAR", sheet.total())
        sheet.row(2).getChildAt(1).performClick()
        assertEquals(4, sheet.requireView().findViewById<RecyclerView>(R.id.rv_options).adapter!!.itemCount)
        // Row 3 is the quantity row. After four adds and one sub it must read 2, not the 4 that 1
        // + 4 - 1 would give, so the adds stop at a bound the sheet applies.
        repeat(4) { sheet.requireView().findViewById<View>(R.id.btn_add).performClick() }
        sheet.requireView().findViewById<View>(R.id.btn_sub).performClick()
        assertEquals("Quantity: 2", (sheet.row(3).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun addingToTheCartTellsItClosesAndTheCartChargesTheSheetsTotalThenAnUnstockedSkuIsRefused() {
        var sheet = open("Oud")
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.quantity_view).visibility)
        sheet.requireView().findViewById<View>(R.id.btn_add_cart).performClick()
        // The sheet must be dismissed after the toast, which the isAdded check confirms.
        waitFor { toast() == "Oud Oil was added to the cart" }
        assertEquals(false, sheet.isAdded)
        sheet = open("Rose")
        // The Rose total is kept without its suffix so it can be compared with the cart line at
        // 65, which shows amounts without a currency.
        val total = sheet.total().removeSuffix(" SAR")
        sheet.requireView().findViewById<View>(R.id.btn_add_cart).performClick()
        waitFor { toast() == "Rose Perfume was added to the cart" }
        main.onFragmentFunction(FragmentFunctionType.NavigateToCartFragment, null)
        val cart = main.shown().requireView()
        // A non-empty cart total marks the cart as loaded before its rows are read.
        waitFor { cart.findViewById<TextView>(R.id.tv_cart_total).text.isNotEmpty() }
        assertEquals(listOf("Oud Oil × 1  50.00", "Rose Perfume × 1  $total"), cart.findViewById<RecyclerView>(R.id.rv_cart).texts())
        main.onBackPressed()
        sheet = open("Rose")
        // Child 1 of row 1 picks another SKU, and the add is refused with a count of 0.
        sheet.row(1).getChildAt(1).performClick()
        sheet.requireView().findViewById<View>(R.id.btn_add_cart).performClick()
        waitFor { toast() == "Only 0 of Rose Perfume can be added" }
    }

    @Test
    fun anOptionImageIsPickedAndUploadedAndAFailedUploadIsTold() {
        val sheet = open("Rose")
        // Revealing the conditional option makes row 3 the image option, as in the first test.
        sheet.row(2).getChildAt(1).performClick()
        sheet.row(3).getChildAt(1).performClick()
        // peek leaves the recorded start in place, so the first picked call can still consume it.
        assertEquals(ImagePickerActivity::class.java.name, shadowOf(main).peekNextStartedActivityForResult().intent.component?.className)
        val file = File.createTempFile("card", ".png").apply { writeText("png") }
        // picked consumes the latest recorded picker start and answers it with RESULT_OK and a
        // one-image list, so each call needs a fresh tap that starts the picker.
        fun picked(name: String) = shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ImagePickerImages", arrayListOf(ImagePickerImage(file.path, name))))
        picked("card.png")
        waitFor { (sheet.row(3).getChildAt(2) as? TextView)?.text == "card.png ✕" }
        sheet.row(3).getChildAt(1).performClick()
        // With optionId set to 0 before the next pick, the test only waits for the loader to hide.
        sheet.optionId = 0
        picked("lost.png")
        waitFor { sheet.requireView().findViewById<View>(R.id.loader_container).visibility == View.GONE }
        sheet.row(3).getChildAt(1).performClick()
        // The temporary file is emptied, so the third pick ends in the empty-file toast.
        file.writeText("")
        picked("empty.png")
        waitFor { toast() == "The file is empty" }
    }
}
