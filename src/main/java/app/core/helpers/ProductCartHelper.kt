package app.core.helpers

import com.elmerio.model.components.ProductDetails

/** The product that is being added to the cart, named by the success message. */
object ProductCartHelper {
    var product: ProductDetails? = null
        private set

    fun cartProduct(productDetails: ProductDetails) {
        product = productDetails
    }
}
