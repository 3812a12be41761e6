/*
 * Flattens the store's about sections into one list of plain text rows, rebuilt on every setData.
 */
package app.common.ui.lists.restaurant.contact

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmerio.model.SettingAbout

/** The store's contact and social entries; a tap hands the entry's app address, else its address, on. */
class ContactsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While unset, taps do nothing; the value passed may be null when an entry has neither
     * address.
     */
    var onSocialClicked: ((String?) -> Unit)? = null
    private val entries = arrayListOf<SettingAbout.Item>()

    fun setData(data: List<SettingAbout>) {
        entries.clear()
        // Only Contacts and Social sections count, kept in their given order; a section with null
        // items adds nothing.
        data.filter { it.type == SettingAbout.ContactType.Contacts || it.type == SettingAbout.ContactType.Social }
            .forEach { entries.addAll(it.items ?: arrayListOf()) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Title and value are joined by two spaces and a missing one is dropped, e.g. title Phone
        // with no value shows just Phone.
        val entry = entries[position]
        (holder.itemView as TextView).text = listOfNotNull(entry.title, entry.value).joinToString("  ")
        holder.itemView.setOnClickListener { onSocialClicked?.invoke(entry.appUrl ?: entry.url) }
    }

    override fun getItemCount() = entries.size
}
