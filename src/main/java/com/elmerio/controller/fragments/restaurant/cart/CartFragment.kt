/*
 * Shows the stored cart as text rows with a total line. The toolbar title is set on each start,
 * and once the view exists the list is wired and the cart is fetched by its stored id and observed
 * for the view's lifetime. Each successful answer replaces all rows.
 */
package com.elmerio.controller.fragments.restaurant.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.helpers.network.ApiResource
import app.core.repository.CartRepository
import app.core.storage.CartStorage
import app.core.utils.dataAs
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.controller.fragments.restaurant.home.TextRowsAdapter
import com.elmerio.model.CartModel
import com.elmerio.model.enums.FragmentFunctionType
import com.floraparfums.R
import java.util.Locale

class CartFragment : BaseFragment() {
    private val rows = TextRowsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_cart, container, false)

    override fun onStart() {
        super.onStart()
        functionListener?.onFragmentFunction(FragmentFunctionType.UpdateToolbarTitle, getString(R.string.cart))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_cart).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
        }
        // Without a stored cart no request is made and the list stays empty.
        val cartId = CartStorage.getInstance().getCart(view.context)?.cartId ?: return
        CartRepository().getCart(cartId).observe(viewLifecycleOwner) { answer ->
            if (answer.status != ApiResource.Status.success) return@observe
            val cart = answer.body?.dataAs<CartModel>() ?: return@observe
            rows.rows.clear()
            // Cart rows carry no action, so tapping them does nothing.
            cart.items?.forEach { rows.rows.add("${it.name} × ${it.quantity}  ${money(it.total)}" to null) }
            rows.notifyDataSetChanged()
            view.findViewById<TextView>(R.id.tv_cart_total).text = getString(R.string.cart_total, money(cart.total))
        }
    }

    /**
     * Locale.US keeps a dot as the decimal mark on any device; a null amount shows as 0.00, and
     * 12.5 as 12.50.
     */
    private fun money(value: Double?) = String.format(Locale.US, "%.2f", value ?: 0.0)
}
