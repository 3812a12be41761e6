/*
 * Fetches or sends an order's rating through StoreApi, choosing the method and JSON body from the
 * rating type.
 */
package com.elmerio.repository

import androidx.lifecycle.LiveData
import app.core.helpers.network.ApiResource
import app.core.helpers.network.StoreApi
import com.google.gson.Gson
import com.google.gson.JsonObject

class RatingRepository {
    /** 2 loads the order's rating; 3 rates the store, 4 the shipping company, 5 the products. */
    fun sendRating(ratingType: Int, orderId: Long, comment: String, rating: Float, items: ArrayList<JsonObject>, companyId: Long): LiveData<ApiResource> {
        if (ratingType == 2) return StoreApi.request("GET", "orders/$orderId/rating")
        // Any type other than 2, 3 or 4, such as 1 or 5, posts the products body, and comment,
        // rating and companyId are then dropped.
        val body = when (ratingType) {
            3 -> mapOf("type" to "store", "comment" to comment, "rating" to rating)
            4 -> mapOf("type" to "shipping", "comment" to comment, "rating" to rating, "company_id" to companyId)
            else -> mapOf("type" to "products", "items" to items)
        }
        // Gson turns the map into JSON, which is sent as UTF-8 bytes.
        return StoreApi.request("POST", "orders/$orderId/rating", Gson().toJson(body).toByteArray())
    }
}
