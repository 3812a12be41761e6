/*
 * Lists the about-settings contact entries cached under "settings_about_api" in a vertical list
 * with dividers, and opens a tapped entry's URL. Views come through an id-keyed cache that is
 * emptied when the view is destroyed.
 */
package com.elmerio.controller.fragments.restaurant.contactRestaurantBottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import app.common.extensions.launchUrl
import app.shared.storage.SettingsCache
import app.common.ui.lists.restaurant.contact.ContactsAdapter
import com.floraparfums.R
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.SettingAbout

import java.util.HashMap

class ContactRestaurantBottomSheetFragment : BaseBottomSheetFragment() {

    private val contactAdapter = ContactsAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contact_restaurant_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null URLs are ignored, and context?. skips the launch if the fragment is detached when
        // the tap arrives.
        contactAdapter.onSocialClicked = { accountAppUrl ->
            accountAppUrl?.let {
                context?.launchUrl(it)
            }
        }

        // A null result from the cache becomes an empty list, so the sheet shows no rows instead
        // of failing.
        contactAdapter.setData(
            SettingsCache.instance().getSettingDataKeys(requireContext(), SettingAbout::class.java, "settings_about_api") ?: arrayListOf()
        )

        getChildView<RecyclerView>(R.id.rv_contacts)!!.apply {
            // The divider is added only if the drawable resolves; the list still gets its adapter
            // without it.
            ContextCompat.getDrawable(
                context,
                R.drawable.line_divider_settings
            )?.let {
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(
                            it
                        )
                    })
            }
            adapter = contactAdapter
        }
    }

    /**
     * Id-to-view cache; cleared in onDestroyView so views of a destroyed hierarchy are not reused.
     */
    private var childViews: HashMap<Int, View>? = null

    override fun onDestroyView() {
        super.onDestroyView()
        childViews?.clear()
    }

    override fun clearViewCache() {
        childViews?.clear()
    }

    /**
     * Misses (no view yet or an unknown id) return null and are not cached. The unchecked cast
     * means a wrong T only fails where the result is used.
     */
    private fun <T : View> getChildView(resId: Int): T? {
        if (childViews == null) childViews = HashMap()
        var view = childViews!![resId]
        if (view == null) {
            view = this.view?.findViewById<View>(resId) ?: return null
            childViews!![resId] = view
        }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

}
