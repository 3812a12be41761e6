/*
 * Gson models of the server's answers, plus a few records built in app code. In a class whose
 * every parameter has a default, Kotlin adds a no-argument constructor, which Gson uses, so keys
 * missing from the JSON keep those defaults. ResponseModel keeps data as a raw JsonElement that
 * callers convert to the type they expect.
 */
package com.elmerio.model

import com.google.gson.annotations.SerializedName
import com.elmerio.controller.fragments.auth.signIn.views.TabContainer
import java.io.Serializable

data class AppSetting(
    val id: Long? = null,
    val name: String? = null,
    val baseURL: String? = null,
    val authForced: Boolean? = null,
    val providers: List<String>? = null,
    val appBar: AppBar? = null,
    val maintenance: Maintenance? = null,
    val rating: Rating = Rating(),
    val auth: Auth? = null
) {
    /**
     * Gson matches the constant names, so only "Active" and "NotActive" map; other strings give
     * null.
     */
    enum class MaintenanceType { Active, NotActive }

    data class Maintenance(val status: MaintenanceType? = null, val title: String? = null, val message: String? = null)
    data class Rating(val productsEnabled: Boolean = false, val testimonialsEnabled: Boolean = false, val shippingEnabled: Boolean = false)
    data class Auth(val emailAllowed: Boolean? = null, val mobileAllowed: Boolean? = null, val emailRequired: Boolean? = null)
    data class AppBar(val logo: String? = null, val color: String? = null, val iconColor: String? = null, val primaryColor: String? = null)
}

data class Currency(val code: String? = null)

/**
 * Built in code for the drawer: the home row has id 0 and is selected, while page rows count from
 * 100, with key "page" and their page URL.
 */
data class RestaurantSliderMenu(
    val id: Long,
    val title: String,
    val icon: String,
    var selected: Boolean,
    val key: String,
    val url: String? = null
)

/** One section of the store's "about" list: its pages, its contacts or its social accounts. */
data class SettingAbout(val type: ContactType? = null, val items: ArrayList<Item>? = null) {
    enum class ContactType { Pages, Contacts, Social }

    data class Item(val title: String? = null, val value: String? = null, val url: String? = null, val appUrl: String? = null)
}

data class User(val firstName: String? = null, val lastName: String? = null, val mobile: String? = null, val avatar: String? = null)

/**
 * Being Serializable, it can be put in a Bundle or an Intent extra.
 */
data class AuthModel(val authType: TabContainer.AuthType? = null, val value: String? = null) : Serializable

data class BranchRestaurant(
    val contacts: Contacts? = Contacts(),
    val workingHours: ArrayList<WorkingHour>? = null,
    val location: Location? = null
) {
    data class Contacts(val whatsapp: String? = null, val phone: String? = null, val telephone: String? = null)
    data class WorkingHour(val day: String? = null, val from: String? = null, val to: String? = null)
    data class Location(val lat: Double? = null, val lng: Double? = null)
}

data class CartModel(
    @SerializedName("id") val cartId: Long = 0L,
    val items: ArrayList<Item>? = null,
    val total: Double? = null
) {
    data class Item(val name: String? = null, val quantity: Int? = null, val total: Double? = null)
    data class UploadedFiles(val fileUrl: String? = null)
}

/**
 * data stays raw JSON; screens read it as an object, an array or text.
 */
data class ResponseModel(val message: String? = null, val data: com.google.gson.JsonElement? = null)

data class OrderDetailsRating(
    val testimonialsEnabled: Boolean = false,
    val shippingEnabled: Boolean = false,
    val productsEnabled: Boolean = false,
    val store: Section? = null,
    val shipping: Shipping? = null,
    val products: ArrayList<Product>? = null,
    val thanksMessage: String? = null
) {
    data class Section(var feedback: Feedback? = null)
    data class Shipping(val company: Company? = null, var feedback: Feedback? = null)
    data class Company(val id: Long = 0, val name: String? = null)
    data class Product(val id: Long = 0, val name: String? = null, val rating: Float? = null)
    /**
     * Neither field has a default, so each Feedback made in code must supply both.
     */
    data class Feedback(val comment: String, val rating: Float)
}
