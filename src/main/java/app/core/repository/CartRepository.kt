/*
 * Builds the cart requests: adding an item posts its id, quantity and price together with the
 * picked values and file links of the product held by ProductCartHelper; getCart fetches a cart by
 * id.
 */
package app.core.repository

import android.net.Uri
import androidx.lifecycle.LiveData
import app.core.helpers.ProductCartHelper
import app.core.helpers.network.ApiResource
import app.core.helpers.network.StoreApi
import com.google.gson.Gson
import java.io.File

class CartRepository {
    /** requestType 8 adds the product to the cart; 9 uploads the file picked for an option. */
    fun addProductToCart(
        requestType: Int,
        cartId: Long,
        productId: Long = 0L,
        quantity: Int = 1,
        totalPrice: Double = 0.0,
        optionId: Long = 0L,
        file: File? = null,
        optionName: String? = null
    ): LiveData<ApiResource> = if (requestType == 9 && file != null)
        /**
         * Any other requestType, or 9 without a file, adds the item instead; the name query is
         * optionName, else the file's name, URL-encoded, e.g. my photo.jpg becomes my%20photo.jpg.
         */
        StoreApi.request("POST", "cart/$cartId/options/$optionId/image?name=" + Uri.encode(optionName ?: file.name), file.readBytes(), "application/octet-stream")
    else ProductCartHelper.product?.options.orEmpty().let { options ->
        StoreApi.request("POST", "cart/$cartId/items", Gson().toJson(mapOf("product_id" to productId, "quantity" to quantity, "price" to totalPrice,
            "values" to options.flatMap { it.inputValues }.map { it.id }, "files" to options.flatMap { it.imagesUrl }.map { it.fileUrl })).toByteArray())
    }

    fun getCart(cartId: Long) = StoreApi.request("GET", "cart/$cartId")
}
