/*
 * Handles the add-to-cart request's states in the order StoreApi.request posts them: the loader
 * shows, then hides, then a toast is sent through the sheet's listener. The success text names the
 * product held by ProductCartHelper and is blank when none is set.
 */
package app.core.ui.screens.restaurant.menu

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.core.helpers.ProductCartHelper
import app.core.helpers.network.ApiResource
import app.core.utils.setGone
import app.core.utils.errorMessages
import com.elmerio.controller.fragments.restaurant.menu.RestaurantProductDetailsSheetFragment
import com.elmerio.model.enums.FragmentFunctionType
import com.floraparfums.R

/** Shows the loader while the product is added, then tells the result; success closes the sheet. */
class AddToCartObserver(private val context: Context, private val fragment: RestaurantProductDetailsSheetFragment) : Observer<ApiResource> {
    override fun onChanged(value: ApiResource) {
        when (value.status) {
            // If the sheet's view is gone, the loader steps do nothing.
            ApiResource.Status.showLoading -> fragment.view?.findViewById<FrameLayout>(R.id.loader_container)?.setGone(false)
            ApiResource.Status.dismissLoading -> fragment.view?.findViewById<FrameLayout>(R.id.loader_container)?.setGone(true)
            ApiResource.Status.success -> {
                fragment.functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast,
                    context.getString(R.string.added_to_cart, ProductCartHelper.product?.name ?: ""))
                fragment.dismiss()
            }
            ApiResource.Status.error -> {
                // An error leaves the sheet open; the text is the server's messages or the
                // unexpected-error string.
                fragment.functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, context.errorMessages(value.body))
            }
        }
    }
}
