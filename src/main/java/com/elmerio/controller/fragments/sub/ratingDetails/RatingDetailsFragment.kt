/*
 * Drives a rating flow for one order that moves through store, shipping company and product steps
 * and then a thank-you view. When the view is created it sends rating type 2, and the loading
 * callback swaps the shimmer for the content only for that type. The view model's orderRating
 * fills the binding, the stepper header and the products adapter. The private updateStepper
 * extension then picks the first enabled step without feedback and animates the MotionLayout to
 * it. The send button posts the current step through RatingRepository. Each successMessage re-runs
 * updateStepper on the bound rating, so the flow advances only after a successful send.
 */
package com.elmerio.controller.fragments.sub.ratingDetails

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.floraparfums.R
import com.google.gson.JsonObject
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.elmerio.app.ui.rating.details.SendRatingObserver
import com.elmerio.controller.fragments.BaseFragment
import com.elmerio.databinding.FragmentRatingDetailsBinding
import com.elmerio.extensions.HtmlContentType
import com.elmerio.extensions.htmlToWebView
import com.elmerio.extensions.ratingExpressionRes
import com.elmerio.model.OrderDetailsRating
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.repository.RatingRepository
import com.elmerio.view.stepperRating.StepperView
import com.elmerio.widgets.ElmerioEditText
import com.elmerio.widgets.ElmerioTextView
import app.core.utils.LayoutParamsFactory
import app.core.utils.dpToPxInt
import app.core.utils.setGone
import app.core.views.decoration.spacing.ItemSpacingDecoration

import kotlinx.android.synthetic.main.fragment_rating_details.*

class RatingDetailsFragment : BaseFragment() {

    // Kept as a field and never cleared in onDestroyView, so onCreateView reuses the same view
    // tree when the fragment's view is recreated.
    var binding: FragmentRatingDetailsBinding? = null

    val viewModel: RatingDetailsViewModel by lazy {
        ViewModelProvider(this).get(RatingDetailsViewModel::class.java)
    }

    // Read once from the arguments; without arguments the id is 0, and Bundle.getLong also returns
    // 0 for a missing key.
    private val orderIdLazy: Long by lazy { arguments?.getLong("order_id") ?: 0L }


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only on the first call; later calls return the view tree that was kept.
        if (binding?.root == null)
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_rating_details, parent, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view creation starts on the store step, before any rating data arrives.
        view_stepper.moveToStep(StepperView.Step.RateStore)
        transitionTo(R.id.show_store_view)

        // Uses the defaults for comment, stars, items and company, so only the type and the order
        // id are meaningful here.
        sendRating(2, requireContext())

        binding?.webView?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            webViewClient = RatingWebViewClient(this)
        }

        binding?.swipeRefreshLayout?.apply {
            // Pull-to-refresh does nothing but stop the spinner; the spinner otherwise follows
            // loadingStateCallback.
            setOnRefreshListener { binding?.swipeRefreshLayout?.isRefreshing = false }
        }

        // The type numbers 0 and 1 select which cell's expression label RatingBarListener updates.
        cell_store_rating.findViewById<SimpleRatingBar>(R.id.stars_container).setOnRatingBarChangeListener(RatingBarListener(0, this))
        cell_shopping_company_rating.findViewById<SimpleRatingBar>(R.id.stars_container).setOnRatingBarChangeListener(RatingBarListener(1, this))

        viewModel.orderRating.observe(viewLifecycleOwner, Observer { rating ->
            binding?.stepperView?.apply {
                val disabledStore = !rating.testimonialsEnabled
                // The shipping step counts as disabled also when shipping is enabled but no
                // company is attached, matching the test in updateStepper.
                val disabledShoppingCompany = !rating.shippingEnabled || rating.shipping?.company == null
                val disabledProducts = !rating.productsEnabled

                // configure stepper
                currentStepIndex = 1
                // Starts from three steps and drops one per disabled step; for example, a rating
                // with no shipping company gives stepsCount 2.
                stepsCount = 3
                if (disabledStore) stepsCount--
                if (disabledShoppingCompany) stepsCount--
                if (disabledProducts) stepsCount--

                findViewById<ElmerioTextView>(R.id.tv_first_name).setGone(disabledStore)
                findViewById<ElmerioTextView>(R.id.tv_second_name).setGone(disabledShoppingCompany)
                findViewById<ElmerioTextView>(R.id.tv_third_name).setGone(disabledProducts)
                findViewById<View>(R.id.first_point_view).setGone(disabledStore)
                findViewById<View>(R.id.second_point_view).setGone(disabledShoppingCompany)
                findViewById<View>(R.id.third_point_view).setGone(disabledProducts)
                // The first connector shows only between a visible store point and at least one
                // later visible point; for example, store and products enabled without shipping
                // keeps it and hides the second line.
                findViewById<View>(R.id.first_line).setGone(disabledStore || (disabledShoppingCompany && disabledProducts))
                // The second connector needs both the shipping and the product points.
                findViewById<View>(R.id.second_line).setGone(disabledShoppingCompany || disabledProducts)

                if (disabledShoppingCompany && !disabledStore && !disabledProducts)
                    // With only the middle step hidden, the first line is joined to the product
                    // point with an 8dp margin so store and products stay linked.
                    LayoutParamsFactory.connect(findViewById<ConstraintLayout>(R.id.main_view), findViewById<View>(R.id.first_line).id, findViewById<View>(R.id.third_point_view).id, ConstraintSet.END, ConstraintSet.START, dpToPxInt(8.0f))

                if (disabledStore && !disabledShoppingCompany && !disabledProducts)
                    // The following branches each cover one set of hidden steps and re-anchor a
                    // remaining point view to the parent.
                    LayoutParamsFactory.connect(findViewById<ConstraintLayout>(R.id.main_view), findViewById<View>(R.id.second_point_view).id, ConstraintSet.PARENT_ID, ConstraintSet.END, ConstraintSet.START)

                if (!disabledStore && disabledShoppingCompany && disabledProducts)
                    LayoutParamsFactory.connect(findViewById<ConstraintLayout>(R.id.main_view), findViewById<View>(R.id.first_point_view).id, ConstraintSet.PARENT_ID, ConstraintSet.END, ConstraintSet.END)

                if (!disabledProducts && disabledShoppingCompany && disabledStore)
                    LayoutParamsFactory.connect(findViewById<ConstraintLayout>(R.id.main_view), findViewById<View>(R.id.third_point_view).id, ConstraintSet.PARENT_ID, ConstraintSet.START, ConstraintSet.START)

                if (!disabledShoppingCompany && !disabledStore && disabledProducts)
                    LayoutParamsFactory.connect(findViewById<ConstraintLayout>(R.id.main_view), findViewById<View>(R.id.second_point_view).id, ConstraintSet.PARENT_ID, ConstraintSet.START, ConstraintSet.END)
            }

            // Must run before updateStepper and before any send, since both read binding.rating.
            binding?.setRating(rating)

            // A null product list is shown as empty.
            viewModel.productsAdapter.updateData(rating.products ?: arrayListOf())
            binding?.webView?.htmlToWebView(rating.thanksMessage, HtmlContentType.Rating)
            rating.updateStepper()
        })

        viewModel.successMessage.observe(viewLifecycleOwner, Observer {
            functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioSuccessToast, it)
            // Uses the bound rating, whose feedback the click handler has already set, so
            // updateStepper moves past the step that was just sent.
            binding?.rating?.updateStepper()
        })

        // Swipe refresh is enabled only while loading; for example, a type 3 send shows the
        // spinner but keeps the content visible.
        viewModel.loadingStateCallback = { isLoading, ratingType ->
            binding?.swipeRefreshLayout?.isEnabled = isLoading
            binding?.swipeRefreshLayout?.isRefreshing = isLoading
            if (ratingType == 2) {
                binding?.shimmerView?.setGone(!isLoading)
                binding?.contentLayout?.setGone(isLoading)
            }
        }

        binding?.productsRecyclerView?.apply {
            val space = dpToPxInt(8.0f)
            // This adds 8dp of space on all four sides of each product row, once: the reused
            // binding's list keeps its decorations when the view is recreated.
            if (itemDecorationCount == 0) {
                addItemDecoration(ItemSpacingDecoration(intArrayOf(space, space, space, space)))
                addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).apply {
                    setDrawable(ContextCompat.getDrawable(context, R.drawable.line_divider_settings)!!)
                })
            }
            // Reassigned on every view creation because the adapter lives in the view model.
            adapter = viewModel.productsAdapter
        }

        btn_send_rating.setOnClickListener {
            // A null binding gives a null step and falls to the empty branch.
            when (binding?.stepperView?.currentStep) {
                StepperView.Step.RateStore -> {
                    // Stored locally before sending because updateStepper treats non-null store
                    // feedback as the step being done.
                    binding?.rating?.store?.feedback = OrderDetailsRating.Feedback(
                            cell_store_rating.findViewById<ElmerioEditText>(R.id.et_your_opinion).text.toString(),
                            cell_store_rating.findViewById<SimpleRatingBar>(R.id.stars_container).rating
                    )
                    sendRating(
                            3,
                            it.context,
                            cell_store_rating.findViewById<ElmerioEditText>(R.id.et_your_opinion).text.toString(),
                            cell_store_rating.findViewById<SimpleRatingBar>(R.id.stars_container).rating
                    )
                }
                StepperView.Step.RateShipping -> {
                    binding?.rating?.shipping?.feedback = OrderDetailsRating.Feedback(
                            cell_shopping_company_rating.findViewById<ElmerioEditText>(R.id.et_your_opinion).text.toString(),
                            cell_shopping_company_rating.findViewById<SimpleRatingBar>(R.id.stars_container).rating
                    )
                    // Sent with company id 0 when the bound rating has no company.
                    sendRating(
                            4,
                            it.context,
                            cell_shopping_company_rating.findViewById<ElmerioEditText>(R.id.et_your_opinion).text.toString(),
                            cell_shopping_company_rating.findViewById<SimpleRatingBar>(R.id.stars_container).rating,
                            companyId = binding?.rating?.shipping?.company?.id ?: 0
                    )
                }
                StepperView.Step.RateProduct -> {
                    // A null result from ratingItems leaves the step open and shows a toast asking
                    // the user to rate the products.
                    viewModel.productsAdapter.ratingItems()?.let { items ->
                        sendRating(
                                5,
                                it.context,
                                items = items
                        )
                    } ?: kotlin.run {
                        functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast, getString(R.string.please_rate_products))
                    }
                }
                else -> {}
            }
        }
    }

    // Runs from the current MotionLayout state to the given target over 500 ms.
    private fun transitionTo(@IdRes transitionId: Int) {
        motion_layout.apply {
            setTransition(motion_layout.currentState, transitionId)
        }.also {
            motion_layout.setTransitionDuration(500)
            motion_layout.transitionToEnd()
        }
    }

    private fun OrderDetailsRating.updateStepper() {
        // Steps are checked in order and the first match wins. For example, with store feedback
        // present and shipping enabled, a company set and no shipping feedback, the result is
        // RateShipping.
        val currentStep = when {
            testimonialsEnabled && store?.feedback == null -> StepperView.Step.RateStore
            shippingEnabled && shipping?.company != null && shipping?.feedback == null -> StepperView.Step.RateShipping
            // The product step counts as done once ratingItems returns a non-null list.
            productsEnabled && viewModel.productsAdapter.ratingItems() == null -> StepperView.Step.RateProduct
            else -> StepperView.Step.CompletedRating
        }

        // Title and icon of the next step
        val disabledShoppingCompany = !shippingEnabled || shipping?.company == null
        val disabledProducts = !productsEnabled

        // The label names the next enabled step after the current one; when none follows, it shows
        // the send text and icon instead.
        when (currentStep) {
            StepperView.Step.RateStore -> {
                if (!disabledShoppingCompany) tv_step_name.text = getString(R.string.title_shipping_company_rating)
                else if (!disabledProducts) tv_step_name.text = getString(R.string.title_rating_products)
                else {
                    tv_step_name.text = getString(R.string.send_rating)
                    iv_step.setImageResource(R.drawable.ic_send)
                }
            }
            StepperView.Step.RateShipping -> {
                if (disabledProducts) {
                    tv_step_name.text = getString(R.string.send_rating)
                    iv_step.setImageResource(R.drawable.ic_send)
                } else tv_step_name.text = getString(R.string.title_rating_products)
            }
            StepperView.Step.RateProduct -> {
                tv_step_name.text = getString(R.string.send_rating)
                iv_step.setImageResource(R.drawable.ic_send)
            }
            else -> {}
        }

        // Hidden once all steps are done, and hidden again in the completion branch below.
        btn_send_rating.isInvisible = currentStep == StepperView.Step.CompletedRating

        when (currentStep) {
            StepperView.Step.RateShipping -> {
                transitionTo(R.id.animation_store_to_shipping)
                view_stepper.moveToStep(StepperView.Step.RateShipping)
            }
            StepperView.Step.RateProduct -> {
                // The animation is chosen from the stepper's previous step, so moveToStep must
                // come after it.
                if (view_stepper.currentStep == StepperView.Step.RateStore)
                    transitionTo(R.id.animation_store_to_product)
                else transitionTo(R.id.animation_shipping_to_product)

                view_stepper.moveToStep(StepperView.Step.RateProduct)
            }
            StepperView.Step.CompletedRating -> {
                // The thank-you animation depends on which step the stepper was showing before
                // completion.
                when (view_stepper.currentStep) {
                    StepperView.Step.RateStore -> transitionTo(R.id.animation_store_to_thank_view)
                    StepperView.Step.RateShipping -> transitionTo(R.id.animation_shipping_to_thank_view)
                    else -> {
                        // From the product step, the animation variant depends on whether a
                        // shipping company step was part of the flow.
                        if (binding?.rating?.shipping?.company != null && shippingEnabled) transitionTo(R.id.animation_product_to_thank_view)
                        else transitionTo(R.id.animation_product_to_thank_view_without_shopping_company)
                    }
                }
                view_stepper.moveToStep(StepperView.Step.CompletedRating)
                btn_send_rating.isInvisible = true
            }
            else -> {}
        }

        // Shows the stepper's own counters, for example "2 / 3".
        tv_step_count.text = "${view_stepper.currentStepNumber} / ${view_stepper.totalSteps}"
    }

    // Holds the fragment in order to reach its cells. Type 0 updates the store cell, type 1 the
    // shipping cell, and any other type is ignored. The star value is truncated, so 3.5 stars
    // picks the expression for 3, and 0 clears the label.
    private class RatingBarListener(private val ratingType: Int, private val viewModelOwner: RatingDetailsFragment) : SimpleRatingBar.OnRatingBarChangeListener {
        override fun onRatingChanged(simpleRatingBar: SimpleRatingBar, rating: Float, fromUser: Boolean) {
            when (ratingType) {
                0 -> {
                    viewModelOwner.cell_store_rating.findViewById<ElmerioTextView>(R.id.tv_rating_expression).text = if (rating > 0) viewModelOwner.getString(ratingExpressionRes(rating.toInt())) else ""
                }
                1 -> {
                    viewModelOwner.cell_shopping_company_rating.findViewById<ElmerioTextView>(R.id.tv_rating_expression).text = if (rating > 0) viewModelOwner.getString(ratingExpressionRes(rating.toInt())) else ""
                }
            }
        }
    }

    // Creates a new RatingRepository for each call and observes its result with
    // viewLifecycleOwner, so the observer stops when the view is destroyed. SendRatingObserver
    // receives the view model, the rating type and the context.
    private fun sendRating(
            ratingType: Int,
            context: Context,
            comment: String = "",
            rating: Float = 0.0f,
            items: ArrayList<JsonObject> = arrayListOf(),
            companyId: Long = 0
    ) = RatingRepository().sendRating(ratingType, orderIdLazy, comment, rating, items, companyId)
            .observe(viewLifecycleOwner, SendRatingObserver(viewModel, ratingType, context))
}
