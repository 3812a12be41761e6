/*
 * Shows a product's options in a bottom sheet and lets the user pick option values, a quantity and
 * images per option, then adds the configured product to the cart. The product arrives as a JSON
 * string argument. Its options fill two lists shared with ProductOptionsAdapter, whose callbacks
 * recompute the total in tv_total. For an image option, onImageAdd records optionId; the picked
 * image comes back through onActivityResult, which uploads it and appends the returned URL to that
 * option. The add-to-cart button posts the quantity and total price and hands the response to
 * AddToCartObserver.
 */
package com.elmerio.controller.fragments.restaurant.menu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.floraparfums.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elmerio.controller.fragments.BaseBottomSheetFragment
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.components.ProductDetails
import com.elmerio.model.components.ProductOption
import com.elmerio.model.components.order.BaseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.widgets.ElmerioIcons

import app.core.helpers.ProductCartHelper
import app.core.helpers.network.ApiResource
import app.core.repository.CartRepository
import app.core.storage.CartStorage
import app.core.storage.LanguageStorage
import app.core.ui.screens.restaurant.menu.AddToCartObserver
import app.core.ui.screens.restaurant.menu.adapters.ProductOptionsAdapter
import app.core.utils.DrawableUtils
import app.core.utils.calculatePrice
import app.core.utils.getColorFromRes
import app.core.utils.dpToPx
import app.core.utils.dpToPxInt
import app.core.utils.toClass
import app.core.utils.totalCost
import app.core.utils.setGone
import app.core.views.decoration.spacing.ItemSpacingDecoration
import app.picker.images.model.ImagePickerImage
import app.shared.utils.ViewUtils

import java.io.File

class RestaurantProductDetailsSheetFragment : BaseBottomSheetFragment() {
    private val sharedViewModel by lazy { ViewModelProvider(requireActivity())[SharedViewModel::class.java] }

    /**
     * Parsed from the product_details argument on first access; later reads return that same
     * instance for the fragment's lifetime.
     */
    val productDetails: ProductDetails by lazy {
        Gson().fromJson(
            arguments?.getString("product_details") ?: "",
            ProductDetails::class.java
        )
    }

    /**
     * Id of the option the next picked image belongs to. onImageAdd sets it and the upload in
     * onActivityResult reads it; it is 0 when the option has no id.
     */
    var optionId: Long = 0L

    /**
     * The adapter is built with these exact list instances, so they are filled with clear and +=
     * rather than reassigned. A new list would not reach the adapter.
     */
    private var displayedOptions = arrayListOf<ProductOption>()
    /**
     * Holds every option of the product, while displayedOptions holds only the subset shown.
     */
    private var allOptions = arrayListOf<ProductOption>()
    private val optionsAdapter = ProductOptionsAdapter(displayedOptions, allOptions)

    companion object {
        // Request code matched in onActivityResult to recognise the image picker's result.
        const val ADD_IMAGE_OPTION_REQ_CODE = 101
    }

    /**
     * Uploads the first picked image for the option in optionId and attaches its URL to that
     * option, toggling the loader while the request runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_IMAGE_OPTION_REQ_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A missing extra becomes an empty list, so nothing is uploaded.
                val images = it.getParcelableArrayListExtra<ImagePickerImage>("ImagePickerImages") ?: arrayListOf()
                // Only the first picked image is used; any others are ignored.
                val imgFile = images.firstOrNull()
                imgFile?.let { img ->
                    CartRepository().addProductToCart(
                        requestType = 9,
                        cartId = CartStorage.getInstance().getCart(requireContext())?.cartId ?: 0L,
                        optionId = optionId,
                        file = File(img.path),
                        optionName = img.fileName
                    ).observe(viewLifecycleOwner){ apiResource ->
                        when(apiResource.status) {
                            ApiResource.Status.success -> {
                                val model = apiResource.body?.toClass<ResponseModel>()
                                // The uploaded file's path is read from the data object; a missing
                                // field gives an empty URL.
                                val jsonObj = model?.data as JsonObject?
                                val filePath = jsonObj?.get("filePath")?.asString ?: ""
                                val uploadedFile = CartModel.UploadedFiles(fileUrl = filePath)
                                // Gives -1 when no displayed option has this id, and getOrNull
                                // then skips the add.
                                val index = displayedOptions.indexOfFirst { d -> d.id == optionId }
                                displayedOptions.getOrNull(index)?.imagesUrl?.add(uploadedFile)
                                // The adapter position is one past the option's index in
                                // displayedOptions, so index 2 refreshes position 3, and a missing
                                // option (-1) refreshes position 0.
                                optionsAdapter.notifyItemChanged(index + 1)
                            }
                            ApiResource.Status.error -> {
                                // Error bodies are parsed as BaseModel and their messages passed
                                // to the host through functionListener, if one is set.
                                val model = apiResource.body?.toClass<BaseModel>()
                                functionListener?.onFragmentFunction(FragmentFunctionType.ShowElmerioFailedToast,
                                    model?.error?.arrayErrorMessages)
                            }
                            ApiResource.Status.showLoading -> requireView().findViewById<FrameLayout>(R.id.loader_container).setGone(false)
                            ApiResource.Status.dismissLoading -> requireView().findViewById<FrameLayout>(R.id.loader_container).setGone(true)
                        }
                    }
                }
            }
        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_restaurant_product_options, container, false)
    }

    /**
     * Binds the options list, quantity buttons and price callbacks, and defers bottom-sheet sizing
     * and the add-to-cart button to the dialog's show listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything inside this listener runs again each time the dialog is shown.
        dialog?.setOnShowListener { dialog: DialogInterface? ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // Peek height is the full screen height in pixels, so the sheet opens as tall as
                // its content allows.
                behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            }

            val quantityView = requireView().findViewById<ConstraintLayout>(R.id.quantity_view)
            // The quantity box is shown only when maxItemsPerUser isn't 1 and hideQuantity is
            // exactly false. A null hideQuantity hides it, while a null maxItemsPerUser with
            // hideQuantity false shows it.
            if (productDetails.maxItemsPerUser != 1 && productDetails.hideQuantity == false) {
                val color = quantityView.getColorFromRes(R.color.dimmed_text)
                val stockStrokeWidth = quantityView.dpToPxInt(1f)
                val stockCornerRadius = quantityView.dpToPx(8f)
                val stockFillColor = quantityView.getColorFromRes(R.color.white)
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.cornerRadius = stockCornerRadius
                shape.setStroke(stockStrokeWidth, color)
                // The fill is applied only for a non-zero colour; otherwise the shape keeps just
                // its stroke.
                if (stockFillColor != 0) {
                    shape.color = ColorStateList.valueOf(stockFillColor)
                }
                quantityView.background = shape
            } else {
                quantityView.setGone(true)
                val guideLine33 = requireView().findViewById<Guideline>(R.id.guide_line_33)
                val lp = guideLine33.layoutParams as ConstraintLayout.LayoutParams
                // With the quantity box hidden, the guideline moves to 0 percent so views
                // constrained to it take the freed space.
                lp.guidePercent = 0f
                requireView().findViewById<Guideline>(R.id.guide_line_33).layoutParams = lp
            }



            val addCartButton = requireView().findViewById<ConstraintLayout>(R.id.btn_add_cart)
            addCartButton.let {
                it.background = DrawableUtils.createShape(radius = it.dpToPx(8f), color = ViewUtils.primaryColor())
                it.setOnClickListener {
                    // The helper receives the product before the cart request is sent.
                    ProductCartHelper.cartProduct(productDetails)

                    context?.let {
                        // Sends the adapter's current quantity and the total computed from
                        // displayedOptions to the cart stored for this context.
                        CartRepository().addProductToCart(
                            requestType = 8,
                            cartId = CartStorage.getInstance().getCart(it)!!.cartId,
                            productId = productDetails.id!!,
                            quantity = optionsAdapter.quantity,
                            totalPrice = totalCost(displayedOptions)
                        ).observe(viewLifecycleOwner, AddToCartObserver(it, this@RestaurantProductDetailsSheetFragment))
                    }
                }
            }
        }



        // Overwritten below, first by the add_to_cart text and then, when options exist, by the
        // computed price.
        requireView().findViewById<TextView>(R.id.tv_total).text = getString(R.string.total_cost)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_options)
        rv.adapter = optionsAdapter


        val largeSpacing = rv.dpToPxInt(16f)
        val smallSpacing = rv.dpToPxInt(4f)

        // Spacing values passed to ItemSpacingDecoration: two 4dp values followed by two 16dp
        // values.
        rv.addItemDecoration(ItemSpacingDecoration(intArrayOf(smallSpacing, smallSpacing, largeSpacing, largeSpacing)))

        rv.layoutManager = LinearLayoutManager(rv.context, LinearLayoutManager.VERTICAL, false)
        // onOptionClick, onOptionChange and onImageChange all recompute the total the same way
        // from the adapter's currency, skus, quantity and price and the displayed options.
        optionsAdapter.onOptionClick = {
            requireView().findViewById<TextView>(R.id.tv_total).text = calculatePrice(
                optionsAdapter.currency,
                displayedOptions,
                optionsAdapter.skus,
                optionsAdapter.quantity,
                optionsAdapter.price
            )
        }
        // Picking an image only records the option; the total changes later through onImageChange.
        optionsAdapter.onImageAdd = { option ->
            // Remember the option that the picked image belongs to
            optionId = option.id ?: 0L
        }
        optionsAdapter.onOptionChange = {
            requireView().findViewById<TextView>(R.id.tv_total).text = calculatePrice(
                optionsAdapter.currency,
                displayedOptions,
                optionsAdapter.skus,
                optionsAdapter.quantity,
                optionsAdapter.price
            )
        }
        optionsAdapter.onImageChange = {
            requireView().findViewById<TextView>(R.id.tv_total).text = calculatePrice(
                optionsAdapter.currency,
                displayedOptions,
                optionsAdapter.skus,
                optionsAdapter.quantity,
                optionsAdapter.price
            )
        }
        requireView().findViewById<TextView>(R.id.tv_total).text = getString(R.string.add_to_cart)
        // With null options the lists stay empty, price is never set and tv_total keeps the
        // add_to_cart text.
        productDetails.options?.let { options ->
            allOptions.clear()
            allOptions += options
            displayedOptions.clear()
            // Only options whose condition is Always and whose name isn't "splitter" are
            // displayed; the rest stay in allOptions only.
            displayedOptions += productDetails.copyOption(allOptions).filter {
                it.hasCondition == ProductOption.HasConditionEnum.Always && it.name != "splitter"
            }

            optionsAdapter.productDetails = productDetails

            optionsAdapter.skus = productDetails.skus
            // Preselects values from the first in-stock SKU, treating a null stockQuantity as in
            // stock. With stocks 0 then 3, the second SKU is used, and for each option its first
            // value listed in that SKU's relatedOptions is marked selected and added to
            // inputValues.
            productDetails.skus?.let { skuList ->
                for (sku in skuList) {
                    if ((sku.stockQuantity ?: 1 )<= 0) continue
                    for (option in optionsAdapter.allOptions) {
                        val selectedValue = option.values?.find {
                            sku.relatedOptions?.contains(it.id ?: 0L) == true
                        }
                        selectedValue?.let {
                            option.inputValues.add(it)
                            it.selected = true
                        }
                    }
                    // Stops after the first SKU that isn't skipped, so at most one SKU drives the
                    // preselection.
                    break
                }
            }

            optionsAdapter.currency = LanguageStorage.getInstance().getCurrency(requireContext())

            // Uses the sale price when hasSpecialPrice is true, otherwise the regular price.
            optionsAdapter.price = (if (productDetails.hasSpecialPrice == true) productDetails.salePrice else productDetails.regularPrice)?.amount!!
            // A full refresh is needed because the lists, SKUs, currency and price were all
            // replaced above.
            optionsAdapter.notifyDataSetChanged()

            requireView().findViewById<TextView>(R.id.tv_total).text = calculatePrice(
                optionsAdapter.currency,
                displayedOptions,
                optionsAdapter.skus,
                optionsAdapter.quantity,
                optionsAdapter.price
            )
        }


        requireView().findViewById<ElmerioIcons>(R.id.btn_sub).setOnClickListener {
            // Quantity never drops below 1: pressing at 1 keeps it at 1.
            optionsAdapter.quantity = maxOf(1, optionsAdapter.quantity - 1)
            // Refreshes only the adapter's last row after the change.
            optionsAdapter.notifyItemChanged(optionsAdapter.itemCount-1)
        }

        requireView().findViewById<ElmerioIcons>(R.id.btn_add).setOnClickListener {
            // Capped at maxItemsPerUser when set (with a max of 3, quantity 3 stays 3); with no
            // max it grows by one each press.
            optionsAdapter.quantity = productDetails.maxItemsPerUser?.let { max ->
                minOf(max, optionsAdapter.quantity + 1)
            } ?: (optionsAdapter.quantity + 1)// Increase quantity up to max
            optionsAdapter.notifyItemChanged(optionsAdapter.itemCount-1)
        }
    }
}
