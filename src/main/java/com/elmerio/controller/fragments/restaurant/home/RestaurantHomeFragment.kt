/*
 * Lists products and branches in one TextRowsAdapter and opens a destination for a tapped row.
 * Both lists are requested when the view is created and append to the same rows as their answers
 * arrive, so their order follows arrival. Each row's action navigates with the item's whole JSON
 * as a string argument; TextRowsAdapter pairs a label with an optional action.
 */
package com.elmerio.controller.fragments.restaurant.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.helpers.network.ApiResource
import app.core.helpers.network.StoreApi
import app.core.settings.AppSettingsLoader
import app.core.utils.toClass
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.model.ResponseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.floraparfums.R
import com.google.gson.JsonObject

/** The store's products and branches; a row opens its sheet. */
class RestaurantHomeFragment : BaseFragment() {
    private val rows = TextRowsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_restaurant_home, container, false)

    override fun onStart() {
        super.onStart()
        // The store name comes from the saved settings; a missing one gives an empty title.
        functionListener?.onFragmentFunction(FragmentFunctionType.UpdateToolbarTitle, AppSettingsLoader.getInstance().get(requireContext()).name ?: "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_home).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
        }
        view.findViewById<View>(R.id.btn_contact).setOnClickListener { findNavController().navigate(R.id.contactRestaurantBottomSheetFragment) }
        view.findViewById<View>(R.id.btn_cart).setOnClickListener { functionListener?.onFragmentFunction(FragmentFunctionType.NavigateToCartFragment) }
        // The adapter outlives the view, so rows from an earlier view are cleared before the new
        // requests append.
        rows.rows.clear()
        list("products", R.id.restaurantProductDetailsSheetFragment, "product_details")
        list("branches", R.id.branchDetailsBottomSheetFragment, "branch")
    }

    private fun list(path: String, destination: Int, argument: String) {
        StoreApi.request("GET", path).observe(viewLifecycleOwner) { answer ->
            if (answer.status != ApiResource.Status.success) return@observe
            // Each element of the answer's data array is taken as an object; its name is the
            // label, and argument is the key under which the destination gets the JSON.
            answer.body?.toClass<ResponseModel>()?.data?.asJsonArray?.map { it as JsonObject }?.forEach { item ->
                rows.rows.add(item.get("name").asString to { findNavController().navigate(destination, bundleOf(argument to item.toString())) })
            }
            rows.notifyDataSetChanged()
        }
    }
}

class TextRowsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null action makes a row inert.
     */
    val rows = arrayListOf<Pair<String, (() -> Unit)?>>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 28, 32, 28); textSize = 16f }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position].first
        holder.itemView.setOnClickListener { rows[position].second?.invoke() }
    }

    override fun getItemCount() = rows.size
}
