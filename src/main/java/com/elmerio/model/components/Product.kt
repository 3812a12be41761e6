/*
 * Product data for the store screens: ProductDetails holds prices, purchase limits, options and
 * SKUs, and each ProductOption holds its pickable values. A Conditional option depends on another
 * option's value through conditionValueId. Most fields are nullable with null defaults, so any
 * subset can be given.
 */
package com.elmerio.model.components

import com.elmerio.model.CartModel

data class ProductDetails(
    val id: Long? = null,
    val name: String? = null,
    val regularPrice: Price? = null,
    val salePrice: Price? = null,
    val hasSpecialPrice: Boolean? = null,
    val maxItemsPerUser: Int? = null,
    val hideQuantity: Boolean? = null,
    val options: ArrayList<ProductOption>? = null,
    val skus: ArrayList<Sku>? = null
) {
    data class Price(val amount: Double? = null)
    data class Sku(val price: Double? = null, val stockQuantity: Int? = null, val relatedOptions: List<Long>? = null)

    /** A new list holding the same options, so filtering it leaves the given list whole. */
    fun copyOption(options: List<ProductOption>): ArrayList<ProductOption> = ArrayList(options)
}

data class ProductOption(
    val id: Long? = null,
    val name: String? = null,
    val type: String? = null,
    val hasCondition: HasConditionEnum? = HasConditionEnum.Always,
    /** For a Conditional option: the value that, once picked, shows it. */
    val conditionValueId: Long? = null,
    val values: ArrayList<Value>? = null
) {
    enum class HasConditionEnum { Always, Conditional }

    data class Value(val id: Long? = null, val name: String? = null, val price: Double? = null, var selected: Boolean = false)

    /**
     * Declared in the body, so inputValues and imagesUrl stay out of equals, hashCode, toString
     * and copy; two options with equal constructor fields compare equal whatever these lists hold.
     */
    val inputValues: ArrayList<Value> = arrayListOf()
    val imagesUrl: ArrayList<CartModel.UploadedFiles> = arrayListOf()
}
