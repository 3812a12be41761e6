/*
 * Two preference stores, each used through one shared instance: the cart as Gson JSON under cart,
 * and the currency code under currency.
 */
package app.core.storage

import android.content.Context
import com.elmerio.model.CartModel
import com.google.gson.Gson
import shared.app.utils.editPreferences
import shared.app.utils.preferences

class CartStorage {
    /**
     * Answers null when no cart has been saved.
     */
    fun getCart(context: Context): CartModel? =
        context.preferences().getString("cart", null)?.let { Gson().fromJson(it, CartModel::class.java) }

    fun saveCart(context: Context, cart: CartModel) = context.editPreferences().putString("cart", Gson().toJson(cart)).apply()

    /**
     * Removes the key, so the next getCart answers null.
     */
    fun clear(context: Context) = context.editPreferences().remove("cart").apply()

    companion object {
        private val instance = CartStorage()
        fun getInstance() = instance
    }
}

class LanguageStorage {
    fun setCurrency(context: Context, code: String) = context.editPreferences().putString("currency", code).apply()

    /**
     * Null until a currency is first set.
     */
    fun getCurrency(context: Context): String? = context.preferences().getString("currency", null)

    companion object {
        private val instance = LanguageStorage()
        fun getInstance() = instance
    }
}
