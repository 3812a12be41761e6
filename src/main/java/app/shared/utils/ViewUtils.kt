/*
 * Helpers shared by the screens: colours and icon glyphs, the stored token and sign-out,
 * navigation through the hosting activity, alerts, image loading and the start-up load of settings
 * and cart. The token lives in preferences under "token". loadAppData makes its network calls on a
 * worker thread and touches storage and views only on the main thread.
 */
package app.shared.utils

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.common.extensions.launchUrl
import app.core.helpers.network.StoreApi
import app.core.settings.AppSettingsLoader
import app.core.storage.CartStorage
import app.core.utils.dataAs
import app.shared.ToastUtils
import app.shared.storage.UserLoader
import com.elmerio.controller.activities.mainRestaurantActivity.MainRestaurantActivity
import com.elmerio.controller.fragments.FragmentFunctionListener
import com.elmerio.model.CartModel
import com.elmerio.model.ResponseModel
import com.elmerio.model.enums.FragmentFunctionType
import com.elmerio.model.singleton.AppSettingsHolder
import com.floraparfums.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import shared.app.utils.editPreferences
import shared.app.utils.preferences
import java.net.URL
import kotlin.concurrent.thread

object ViewUtils {
    fun primaryColor(): Int = AppSettingsHolder.parseColor(AppSettingsHolder.singletonAppData.appBar?.primaryColor, 0xFF6200EE.toInt())

    fun getColor(context: Context, colorRes: Int) = ContextCompat.getColor(context, colorRes)

    /** The glyph of an icon-font code point. */
    fun iconResource(codePoint: Int) = String(Character.toChars(codePoint))

    /**
     * Only collections are checked: an empty one becomes null, and every other value, null
     * included, comes back as it is.
     */
    fun <T> nullIfEmpty(value: T?): T? = when (value) {
        is Collection<*> -> value.takeIf { it.isNotEmpty() }
        else -> value
    }

    fun getToken(context: Context): String? = context.preferences().getString("token", null)

    /**
     * A missing token and an empty one both count as a guest.
     */
    fun isGuest(context: Context) = getToken(context).isNullOrEmpty()

    fun navigateTo(activity: Activity, type: FragmentFunctionType) = (activity as? FragmentFunctionListener)?.onFragmentFunction(type)

    fun openUrl(context: Context, url: String) = context.launchUrl(url)

    /** Binds the user line and the drawer again. */
    fun refreshAll(activity: Activity) = (activity as? MainRestaurantActivity)?.bindUserInfo(UserLoader().load(activity))

    fun logout(activity: Activity) {
        // Storage, user and holder token are cleared before refreshAll, because the rebind loads
        // the user again and must find it gone.
        activity.editPreferences().remove("token").remove("token_time").apply()
        UserLoader().save(activity, null)
        AppSettingsHolder.token = null
        refreshAll(activity)
    }

    /**
     * Loads the settings and the cart from the server, creating a cart when none is stored or the
     * server no longer has it, then runs onLoaded on the main thread. A failure is told, and onLoaded
     * still runs with what is stored.
     */
    fun loadAppData(activity: Activity, onLoaded: () -> Unit = {}) {
        thread {
            val (settingsCode, settings) = StoreApi.call("GET", "settings")
            val storedCart = CartStorage.getInstance().getCart(activity)
            // No stored cart is treated like a 404, so both cases go on to create a cart; any
            // other failing code leaves the cart missing and ends in the error toast.
            var (cartCode, cart) = storedCart?.let { StoreApi.call("GET", "cart/${it.cartId}") } ?: (404 to null)
            // The POST's code and body replace the GET's, so the checks below judge the new cart.
            if (cartCode == 404) StoreApi.call("POST", "cart", "{}".toByteArray()).let { cartCode = it.first; cart = it.second }
            activity.runOnUiThread {
                // Only the data part of the settings answer is stored, as its JSON text; settings
                // need exactly 200, while the cart accepts any 2xx.
                if (settingsCode == 200) Gson().fromJson(settings, ResponseModel::class.java).data?.let {
                    AppSettingsLoader.getInstance().save(activity, it.toString())
                }
                if (cartCode in 200..299) cart?.dataAs<CartModel>()?.let { CartStorage.getInstance().saveCart(activity, it) }
                if (settingsCode != 200 || cartCode !in 200..299) {
                    ToastUtils.show(activity, activity.getString(R.string.unexpected_error), ToastUtils.ToastType.DANGER)
                }
                // Runs after success and failure alike, so callers such as the splash screen move
                // on either way.
                onLoaded()
            }
        }
    }

    fun showAlert(context: Context, title: String, des: String): Alert? = Alert(context, title, des)

    /** An alert built in two steps: `addButton` (PositiveButton: yes, else no), then `show`. */
    class Alert(context: Context, title: String, des: String) {
        private val builder = AlertDialog.Builder(context).setTitle(title).setMessage(des)

        fun addButton(style: Int, onClick: () -> Unit) {
            // Any style other than PositiveButton makes a "no" button; a second call of the same
            // kind replaces the first, since the builder keeps one of each.
            if (style == R.style.PositiveButton) builder.setPositiveButton(R.string.yes) { _, _ -> onClick() }
            else builder.setNegativeButton(R.string.no) { _, _ -> onClick() }
        }

        fun show(): AlertDialog = builder.show()
    }

    fun ImageView.loadImage(url: String?) {
        if (url.isNullOrEmpty()) return
        thread {
            // Decoding runs off the main thread and setImageBitmap is posted back to the view; a
            // failed download or decode leaves the current image.
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()?.let { post { setImageBitmap(it) } }
        }
    }

    fun ShapeableImageView.setCornerRadius(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        // Starts from the current shape model, so only the four corner sizes change.
        shapeAppearanceModel = shapeAppearanceModel.toBuilder()
            .setTopLeftCornerSize(topLeft).setTopRightCornerSize(topRight)
            .setBottomRightCornerSize(bottomRight).setBottomLeftCornerSize(bottomLeft).build()
    }
}
