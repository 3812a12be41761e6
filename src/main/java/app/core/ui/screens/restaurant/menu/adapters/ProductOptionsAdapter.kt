/*
 * Builds every row in code at bind time and writes the user's picks straight into the shared
 * option objects. After each value tap the displayed options are recomputed from allOptions, and
 * the owner hears onOptionChange if that set changed, else onOptionClick. Image rows name the
 * option through onImageAdd and then start ImagePickerActivity; removing a file edits imagesUrl
 * and calls onImageChange. displayedOptions is the list passed in and is rewritten in place.
 */
package app.core.ui.screens.restaurant.menu.adapters

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.utils.showAsBold
import app.picker.images.ImagePickerActivity
import com.elmerio.controller.fragments.restaurant.menu.RestaurantProductDetailsSheetFragment
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.floraparfums.R

/**
 * The product's header row, then one row for each displayed option (row = option index + 1), then
 * the quantity row. A Conditional option is displayed while the value it depends on is picked.
 */
class ProductOptionsAdapter(private val displayedOptions: ArrayList<ProductOption>, val allOptions: ArrayList<ProductOption>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onOptionClick: (() -> Unit)? = null
    var onOptionChange: (() -> Unit)? = null
    var onImageChange: (() -> Unit)? = null
    var onImageAdd: ((ProductOption) -> Unit)? = null
    var productDetails: ProductDetails? = null
    var skus: ArrayList<ProductDetails.Sku>? = null
    var currency: String? = null
    var price = 0.0
    var quantity = 1

    /**
     * The header and quantity rows are added, e.g. 3 displayed options give 5 rows, 0 to 4.
     */
    override fun getItemCount() = displayedOptions.size + 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val context = row.context
        // A recycled row still holds its earlier children, so they are cleared first.
        row.removeAllViews()
        when (position) {
            0 -> row.addView(TextView(context).apply { text = productDetails?.name; textSize = 18f; showAsBold() })
            // This is checked after 0, so with no displayed options row 1 is the quantity row.
            itemCount - 1 -> row.addView(TextView(context).apply { text = context.getString(R.string.quantity, quantity) })
            else -> {
                val option = displayedOptions[position - 1]
                row.addView(TextView(context).apply { text = option.name; showAsBold() })
                if (option.type == "image") {
                    row.addView(Button(context).apply {
                        text = context.getString(R.string.add_image)
                        setOnClickListener {
                            onImageAdd?.invoke(option)
                            // The result goes to the fragment that owns the clicked view, under
                            // the sheet's request code.
                            it.findFragment<Fragment>().startActivityForResult(
                                Intent(context, ImagePickerActivity::class.java), RestaurantProductDetailsSheetFragment.ADD_IMAGE_OPTION_REQ_CODE)
                        }
                    })
                    option.imagesUrl.toList().forEach { file ->
                        row.addView(TextView(context).apply {
                            // Shows the part after the last slash, e.g. files/up/a.jpg as a.jpg.
                            text = context.getString(R.string.remove_file, file.fileUrl?.substringAfterLast('/'))
                            setOnClickListener {
                                option.imagesUrl.remove(file)
                                // The position is read at click time, so the right row rebinds
                                // even after other rows have moved.
                                notifyItemChanged(holder.bindingAdapterPosition)
                                onImageChange?.invoke()
                            }
                        })
                    }
                }
                option.values?.forEach { value ->
                    row.addView(CheckBox(context).apply {
                        // A positive price is appended, e.g. Red (+2.5); a null or zero price
                        // shows the name alone.
                        text = if ((value.price ?: 0.0) > 0) "${value.name} (+${value.price})" else value.name
                        isChecked = value.selected
                        // isChecked is the box's state after the click toggled it.
                        setOnClickListener { pick(option, value, isChecked) }
                    })
                }
            }
        }
    }

    /** A checkbox option keeps many values, any other one. */
    private fun pick(option: ProductOption, value: ProductOption.Value, checked: Boolean) {
        // Only a check clears earlier picks; unchecking a value in a single-value option just
        // leaves it with none.
        if (checked && option.type != "checkbox") {
            option.inputValues.forEach { it.selected = false }
            option.inputValues.clear()
        }
        value.selected = checked
        if (checked) option.inputValues.add(value) else option.inputValues.remove(value)
        // Only displayed options are read, so picks kept in an option that is now hidden no longer
        // unlock anything; values without an id never do.
        val picked = displayedOptions.flatMap { it.inputValues }.mapNotNull { it.id }.toSet()
        // Keeps the order of allOptions; an option named splitter is never displayed.
        val shown = allOptions.filter {
            it.name != "splitter" && (it.hasCondition == ProductOption.HasConditionEnum.Always || it.conditionValueId in picked)
        }
        // Compared by identity and order, e.g. [A, B] then [A, C] counts as changed though the
        // size is equal.
        val changed = shown.size != displayedOptions.size || shown.indices.any { shown[it] !== displayedOptions[it] }
        displayedOptions.clear()
        displayedOptions += shown
        notifyDataSetChanged()
        if (changed) onOptionChange?.invoke() else onOptionClick?.invoke()
    }
}
