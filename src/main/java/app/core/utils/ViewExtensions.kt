package app.core.utils

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.components.order.BaseModel
import com.floraparfums.R
import com.google.gson.Gson
import java.util.Locale

fun View.dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

fun View.dpToPxInt(dp: Float): Int = dpToPx(dp).toInt()

/** true shows the view. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** true hides the view (GONE). */
fun View.setGone(gone: Boolean) = setVisible(!gone)

fun TextView.showAsBold() = setTypeface(typeface, Typeface.BOLD)

fun TextView.showAsRegular() = setTypeface(Typeface.create(typeface, Typeface.NORMAL))

fun View.getColorFromRes(colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

inline fun <reified T> String.toClass(): T? = runCatching { Gson().fromJson(this, T::class.java) }.getOrNull()

/** The `data` of a server's answer as a model. */
inline fun <reified T> String.dataAs(): T? = toClass<ResponseModel>()?.data?.let { Gson().fromJson(it, T::class.java) }

/** A refused request's messages, or the unexpected error when the server gave none. */
fun Context.errorMessages(body: String?): List<String> {
    val error = body?.toClass<BaseModel>()?.error
    return error?.arrayErrorMessages ?: listOfNotNull(error?.message).ifEmpty { listOf(getString(R.string.unexpected_error)) }
}

/** What the picked values add to one item's price. */
fun totalCost(options: List<ProductOption>): Double = options.sumOf { option -> option.inputValues.sumOf { it.price ?: 0.0 } }

/** The SKU whose values are all picked gives the price, else the product's; the picked values add to it. */
fun calculatePrice(currency: String?, options: List<ProductOption>, skus: List<ProductDetails.Sku>?, quantity: Int, price: Double): String {
    val picked = options.flatMap { it.inputValues }.mapNotNull { it.id }.toSet()
    val sku = skus?.firstOrNull { !it.relatedOptions.isNullOrEmpty() && picked.containsAll(it.relatedOptions) && it.price != null }
    val total = ((sku?.price ?: price) + totalCost(options)) * quantity
    return String.format(Locale.US, "%.2f %s", total, currency ?: "").trim()
}

enum class LayoutSize(val value: Int) { FILL(LinearLayout.LayoutParams.MATCH_PARENT), WRAP(LinearLayout.LayoutParams.WRAP_CONTENT) }

object LayoutParamsFactory {
    /** A weight takes the width. */
    fun create(width: LayoutSize = LayoutSize.WRAP, height: LayoutSize = LayoutSize.WRAP, fixedHeight: Int = 0, weight: Float = 0f) =
        LinearLayout.LayoutParams(if (weight > 0f) 0 else width.value, height.value, weight)

    /** Ties a side of a view to a side of another in the layout. */
    fun connect(layout: ConstraintLayout, viewId: Int, targetId: Int, side: Int, targetSide: Int, margin: Int = 0) =
        ConstraintSet().apply {
            clone(layout)
            connect(viewId, side, targetId, targetSide, margin)
            applyTo(layout)
        }
}
