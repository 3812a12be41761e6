/*
 * Turns a rating request's states into RatingDetailsViewModel updates: loading states go to
 * loadingStateCallback with this observer's rating type, a success fills orderRating or
 * successMessage, and an error becomes a failure toast when the context is a
 * FragmentFunctionListener.
 */
package com.elmerio.app.ui.rating.details

import android.content.Context
import androidx.lifecycle.Observer
import app.core.helpers.network.ApiResource
import app.core.utils.dataAs
import app.core.utils.errorMessages
import app.core.utils.toClass
import com.elmerio.controller.fragments.FragmentFunctionListener
import com.elmerio.controller.fragments.sub.ratingDetails.RatingDetailsViewModel
import com.elmerio.model.OrderDetailsRating
import com.elmerio.model.ResponseModel
import com.elmerio.model.enums.FragmentFunctionType

/** Type 2's answer is the order's rating; the others answer a message. A refusal is told. */
class SendRatingObserver(private val viewModel: RatingDetailsViewModel, private val ratingType: Int, private val context: Context) : Observer<ApiResource> {
    override fun onChanged(value: ApiResource) {
        when (value.status) {
            ApiResource.Status.showLoading -> viewModel.loadingStateCallback?.invoke(true, ratingType)
            ApiResource.Status.dismissLoading -> viewModel.loadingStateCallback?.invoke(false, ratingType)
            ApiResource.Status.success -> {
                // A body that gives no OrderDetailsRating leaves orderRating unchanged; for other
                // types a missing message still posts an empty string, so observers hear every
                // success.
                if (ratingType == 2) value.body?.dataAs<OrderDetailsRating>()?.let { viewModel.orderRating.value = it }
                else viewModel.successMessage.value = value.body?.toClass<ResponseModel>()?.message ?: ""
            }
            ApiResource.Status.error -> {
                (context as? FragmentFunctionListener)?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, context.errorMessages(value.body))
            }
        }
    }
}
