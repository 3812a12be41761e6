/*
 * Builds an intent for the contact picked by index and starts it from the fragment; any index
 * above 1 falls to the telephone, and when no app handles the intent the tap does nothing.
 */
package com.elmerio.controller.fragments.restaurant.branchDetailsBottomSheet

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.elmerio.model.BranchRestaurant

/** 0 opens the WhatsApp number, 1 dials the phone, 2 the telephone. */
class ContactClickListener(private val index: Int, private val contacts: BranchRestaurant.Contacts, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = when (index) {
            // Only digits are kept for the wa.me link, so "+12 345-6" becomes 123456.
            0 -> Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + contacts.whatsapp?.filter { it.isDigit() }))
            1 -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.phone))
            else -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.telephone))
        }
        try {
            fragment.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
