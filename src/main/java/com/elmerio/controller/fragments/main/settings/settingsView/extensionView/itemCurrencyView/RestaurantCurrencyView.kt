/*
 * Assigning data rebuilds the row from scratch, comparing each code with the currency stored at
 * that moment. A tap only calls argOnSelectCurrency; the bold mark moves only when data is
 * assigned again.
 */
package com.elmerio.controller.fragments.main.settings.settingsView.extensionView.itemCurrencyView

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.core.storage.LanguageStorage
import com.elmerio.model.Currency

/** The store's currencies in a row; the stored one is bold, a tap picks one. */
class RestaurantCurrencyView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var argOnSelectCurrency: ((Currency?) -> Unit)? = null

    var data: ArrayList<Currency> = arrayListOf()
        set(value) {
            field = value
            removeAllViews()
            val chosen = LanguageStorage.getInstance().getCurrency(context)
            value.forEach { currency ->
                addView(TextView(context).apply {
                    text = currency.code
                    setPadding(24, 16, 24, 16)
                    if (currency.code == chosen) setTypeface(typeface, Typeface.BOLD)
                    // The callback is read at tap time, so it may be set after data.
                    setOnClickListener { argOnSelectCurrency?.invoke(currency) }
                })
            }
        }
}
