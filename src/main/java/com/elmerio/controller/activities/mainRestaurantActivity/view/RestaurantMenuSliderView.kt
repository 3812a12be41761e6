/*
 * A vertical drawer list, fed by assigning data with the store's pages. Each assignment rebuilds
 * menuItems as the home row followed by one row per page, copies them into the adapter's own list
 * and redraws. A tapped row is passed whole to onClick, which is read at tap time.
 */
package com.elmerio.controller.activities.mainRestaurantActivity.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shared.controller.activities.restaurant.RestaurantMenuClickListener
import app.shared.utils.ViewUtils
import com.elmerio.model.RestaurantSliderMenu
import com.elmerio.model.SettingAbout
import com.floraparfums.R

/** The drawer's rows: home first, then the store's pages. */
class RestaurantMenuSliderView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var onClick: RestaurantMenuClickListener? = null
    /**
     * Starts with the home row, but the adapter's list stays empty until data is first set.
     */
    val menuItems = arrayListOf(homeRow())
    val menuAdapter = MenuAdapter()

    var data: ArrayList<SettingAbout.Item>? = null
        set(value) {
            field = value
            menuItems.clear()
            // Null data still leaves the home row.
            menuItems.add(homeRow())
            value?.forEachIndexed { index, page ->
                menuItems.add(RestaurantSliderMenu(100L + index, page.title ?: "", ViewUtils.iconResource(0xE900), false, "page", page.url))
            }
            menuAdapter.items.clear()
            menuAdapter.items.addAll(menuItems)
            menuAdapter.notifyDataSetChanged()
        }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = menuAdapter
    }

    private fun homeRow() = RestaurantSliderMenu(0L, context.getString(R.string.home), ViewUtils.iconResource(0xE88A), true, "home")

    inner class MenuAdapter : Adapter<ViewHolder>() {
        val items = arrayListOf<RestaurantSliderMenu>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            object : ViewHolder(TextView(parent.context).apply {
                setPadding(32, 24, 32, 24)
                textSize = 16f
            }) {}

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.title
            holder.itemView.setOnClickListener { onClick?.onClick(item) }
        }

        override fun getItemCount() = items.size
    }
}
