/*
 * Robolectric tests for the branch details sheet and the contact sheet. They cover a full branch
 * opened from a home row, a branch given as partial JSON, no branch argument at all, and contact
 * rows built from cached settings. Intents are checked through the shadow activity's
 * started-activity queue, which each next call consumes.
 */
package com.floraparfums

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.SupportMapFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    @Test
    fun theHomeBranchRowOpensItsSheetWithContactsHoursAndMap() {
        val main = mainScreen()
        // openRow matches the first home row whose text starts with this name.
        val sheet = main.openRow("Main branch").requireView()
        val whatsapp = sheet.findViewById<TextView>(R.id.tv_whatsapp)
        assertEquals("+966 500 000 001", whatsapp.text.toString())
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tv_telephone).visibility)
        whatsapp.performClick()
        // The WhatsApp address is built from the shown number's digits alone: "+966 500 000 001"
        // becomes 966500000001.
        assertEquals("https://wa.me/966500000001", shadowOf(main).nextStartedActivity.dataString)
        sheet.findViewById<View>(R.id.tv_phone).performClick()
        // The phone row dials rather than calls, with ACTION_DIAL and a tel: URI.
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL to "tel:0500000002", it.action to it.dataString) }
        assertEquals(2, sheet.findViewById<RecyclerView>(R.id.rv_working_hours).adapter!!.itemCount)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.card_container).visibility)
        // The map lives as a child fragment of the sheet itself, not of the activity.
        assertTrue(main.shown().childFragmentManager.findFragmentById(R.id.map_view) is SupportMapFragment)
    }

    @Test
    fun aBranchWithoutHoursOrLocationOrArgumentHidesThem() {
        val main = mainScreen()
        val nav = Navigation.findNavController(main, R.id.mainRestaurantHostFragment)
        // The branch travels as a JSON string argument; with only a phone, the hours, map card,
        // location and WhatsApp views are all hidden.
        nav.navigate(R.id.branchDetailsBottomSheetFragment, bundleOf("branch" to """{"contacts":{"phone":"1"}}"""))
        var sheet = main.shown().requireView()
        for (id in listOf(R.id.tv_working_hours, R.id.rv_working_hours, R.id.card_container, R.id.tv_location_details, R.id.tv_whatsapp))
            assertEquals(View.GONE, sheet.findViewById<View>(id).visibility)
        // With no branch argument at all, all three contact views are hidden.
        nav.navigate(R.id.branchDetailsBottomSheetFragment)
        sheet = main.shown().requireView()
        for (id in listOf(R.id.tv_whatsapp, R.id.tv_phone, R.id.tv_telephone)) assertEquals(View.GONE, sheet.findViewById<View>(id).visibility)
    }

    @Test
    fun theContactSheetListsTheCachedEntriesAndOpensTheirAppAddress() {
        val main = mainScreen()
        // The contact list is read from settings cached under this key in the store_app
        // preferences, so the test waits until it is written; mode 0 is MODE_PRIVATE.
        waitFor { app.getSharedPreferences("store_app", 0).contains("settings_about_api") }
        main.shown().requireView().findViewById<View>(R.id.btn_contact).performClick()
        val list = main.shown().requireView().findViewById<RecyclerView>(R.id.rv_contacts)
        assertEquals(listOf("Email  hello@store.example", "Address  King Fahd Road", "Instagram"), list.texts())
        list.getChildAt(1).performClick()
        // The address row starts no activity when tapped.
        assertNull(shadowOf(main).nextStartedActivity)
        list.getChildAt(2).performClick()
        assertEquals("instagram://user?username=florastore", shadowOf(main).nextStartedActivity.dataString)
    }
}
