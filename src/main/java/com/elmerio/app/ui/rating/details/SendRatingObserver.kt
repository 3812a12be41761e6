package com.elmerio.app.ui.rating.details

import android.content.Context
import androidx.lifecycle.Observer
import app.core.helpers.network.ApiResource
import app.core.utils.toClass
import com.elmerio.controller.fragments.FragmentFunctionListener
import com.elmerio.controller.fragments.sub.ratingDetails.RatingDetailsViewModel
import com.elmerio.model.OrderDetailsRating
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.floraparfums.R
import com.google.gson.Gson

/** Type 2's answer is the order's rating; the others answer a message. A refusal is told. */
class SendRatingObserver(private val viewModel: RatingDetailsViewModel, private val ratingType: Int, private val context: Context) : Observer<ApiResource> {
    override fun onChanged(value: ApiResource) {
        when (value.status) {
            ApiResource.Status.showLoading -> viewModel.loadingStateCallback?.invoke(true, ratingType)
            ApiResource.Status.dismissLoading -> viewModel.loadingStateCallback?.invoke(false, ratingType)
            ApiResource.Status.success -> {
                val answer = value.body?.toClass<ResponseModel>()
                if (ratingType == 2) answer?.data?.let { viewModel.orderRating.value = Gson().fromJson(it, OrderDetailsRating::class.java) }
                else viewModel.successMessage.value = answer?.message ?: ""
            }
            ApiResource.Status.error -> {
                val error = value.body?.toClass<BaseModel>()?.error
                (context as? FragmentFunctionListener)?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast,
                    error?.arrayErrorMessages ?: error?.message ?: context.getString(R.string.unexpected_error))
            }
        }
    }
}
