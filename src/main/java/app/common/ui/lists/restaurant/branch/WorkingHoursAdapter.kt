/*
 * Lists a branch's working hours as plain text rows built in code, one row per entry with small
 * vertical padding.
 */
package app.common.ui.lists.restaurant.branch

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.model.BranchRestaurant

class WorkingHoursAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val hours = arrayListOf<BranchRestaurant.WorkingHour>()

    /**
     * Replaces the whole list and redraws every row; an empty list clears the view.
     */
    fun setData(data: List<BranchRestaurant.WorkingHour>) {
        hours.clear()
        hours.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 8, 0, 8) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Missing parts show blank, e.g. day Mon with no times reads as Mon followed by a lone
        // dash.
        val hour = hours[position]
        (holder.itemView as TextView).text = "${hour.day ?: ""}  ${hour.from ?: ""} - ${hour.to ?: ""}"
    }

    override fun getItemCount() = hours.size
}
