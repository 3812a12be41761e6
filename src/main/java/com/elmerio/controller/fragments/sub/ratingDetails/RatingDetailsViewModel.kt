/*
 * Backs the rating details screen: the ViewModel carries the order rating and success message that
 * SendRatingObserver posts, a loading callback and the products adapter. The adapter keeps stars
 * per product id, seeded from the server's ratings and updated as each bar moves, and ratingItems
 * turns them into the payload. RatingWebViewClient hands links to launchUrl.
 */
package com.elmerio.controller.fragments.sub.ratingDetails

import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import app.common.extensions.launchUrl
import com.elmerio.model.OrderDetailsRating
import com.google.gson.JsonObject
import com.iarcuschin.simpleratingbar.SimpleRatingBar

class RatingDetailsViewModel : ViewModel() {
    val orderRating = MutableLiveData<OrderDetailsRating>()
    val successMessage = MutableLiveData<String>()
    var loadingStateCallback: ((isLoading: Boolean, ratingType: Int) -> Unit)? = null
    val productsAdapter = RatingProductsAdapter()
}

class RatingProductsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val products = arrayListOf<OrderDetailsRating.Product>()
    private val stars = hashMapOf<Long, Float>()

    fun updateData(data: List<OrderDetailsRating.Product>) {
        products.clear()
        products.addAll(data)
        // stars is not cleared here, so a star given to an id is kept across updates that list
        // that id again.
        data.forEach { product -> product.rating?.let { stars[product.id] = it } }
        notifyDataSetChanged()
    }

    /** The products' ratings, or null while a product has no stars. */
    fun ratingItems(): ArrayList<JsonObject>? {
        // A missing or zero star on any product gives null: with product 7 at 4 stars and product
        // 9 at none the result is null, while an empty product list gives an empty result.
        if (products.any { (stars[it.id] ?: 0f) <= 0f }) return null
        return ArrayList(products.map { product ->
            JsonObject().apply {
                addProperty("product_id", product.id)
                addProperty("rating", stars[product.id])
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val product = products[position]
        val row = holder.itemView as LinearLayout
        // Holders are reused, so the previous row's views are removed first.
        row.removeAllViews()
        row.addView(TextView(row.context).apply { text = product.name })
        row.addView(SimpleRatingBar(row.context, null).apply {
            // The rating is set before the listener is attached, so binding does not write back
            // into stars.
            rating = stars[product.id] ?: 0f
            setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(simpleRatingBar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
                    stars[product.id] = rating
                }
            })
        })
    }

    override fun getItemCount() = products.size
}

class RatingWebViewClient(private val webView: WebView) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        webView.context.launchUrl(request.url.toString())
        // Returning true stops the web view from loading the link itself.
        return true
    }
}
